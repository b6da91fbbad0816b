/*
 * Sends 11704 with the dragon's name when stopping is confirmed; the eyrie activity's reply
 * handler redraws the slots and reports the exp gained.
 */
package com.melrolio.dragon.activities.dragoneyrie;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.ui.ProgressBarHelper;

/**
 * Confirm of StopTrainDialog on the eyrie: ends the dragon's training at once (11704).
 */
class StopTrainConfirmListener implements View.OnClickListener {
	final EyrieMainActivity activity;
	private final DragonEntity dragon;

	StopTrainConfirmListener(EyrieMainActivity activity, DragonEntity dragon) {
		this.activity = activity;
		this.dragon = dragon;
	}

	@Override
	public void onClick(View view) {
		// The eyrie activity's reply and failure handlers both hide this bar.
		ProgressBarHelper.show(activity);
		ActionDispatcher.sendActionWithArgs(activity, 11704, dragon.getName());
	}
}
