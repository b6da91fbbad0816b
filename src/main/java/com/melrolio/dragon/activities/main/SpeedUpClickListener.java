/*
 * On a tap that passes the click check, plays the default sound and opens the speed-up confirm
 * dialog, filling it with the current rank and a confirm listener.
 */
package com.melrolio.dragon.activities.main;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.ConfirmSpeedUpDialog;
import com.melrolio.util.StringFormatter;

class SpeedUpClickListener implements View.OnClickListener {
	final MainActivity activity;

	SpeedUpClickListener(MainActivity type) {
		activity = type;
	}

	@Override
	public void onClick(View view) {
        if (StringFormatter.canClick(view)) {
            GameSoundManager.playDefaultSound();
            ConfirmSpeedUpDialog dialog = new ConfirmSpeedUpDialog(activity);
            dialog.show();
            // updateView comes after show; the confirm listener gets this object so it can reach
            // the activity.
            dialog.updateView(GameState.getInstance().getRank(), new SpeedUpConfirmListener(this));
        }
	}
}
