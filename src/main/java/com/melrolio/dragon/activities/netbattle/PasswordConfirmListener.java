/*
 * Checks a typed password against the text of the activity's selected room before asking to join
 * it. A match shows the progress bar and sends action 1402 with the room id and the password; a
 * mismatch only shows an error message, and nothing is sent.
 */
package com.melrolio.dragon.activities.netbattle;

import com.melrolio.dragon.R;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;

class PasswordConfirmListener implements PasswordCallback {

	final NetBattleMainActivity activity;

	PasswordConfirmListener(NetBattleMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordEntered(String password) {
		// The check runs locally against the room's text, so a wrong password never reaches the
		// server.
		if (password.equals(activity.selectedRoom.getText())) {
			ProgressBarHelper.show(activity);
			ActionDispatcher.sendActionWithArgs(activity, 1402,
					Integer.valueOf(activity.selectedRoom.getId()), password);
		} else {
			activity.showMessage(activity.getString(R.string.err_1012));
		}
	}
}
