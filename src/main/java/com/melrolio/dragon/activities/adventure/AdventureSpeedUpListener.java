package com.melrolio.dragon.activities.adventure;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;

/**
 * Confirm of the speed-up dialog: the exploring dragon ends its adventure at once (11710).
 */
class AdventureSpeedUpListener implements View.OnClickListener {
	final AdventureMainActivity activity;
	private final String dragonName;

	AdventureSpeedUpListener(AdventureMainActivity activity, String dragonName) {
		this.activity = activity;
		this.dragonName = dragonName;
	}

	@Override
	public void onClick(View view) {
		ProgressBarHelper.show(activity);
		ActionDispatcher.sendActionWithArgs(activity, 11710, dragonName);
	}
}
