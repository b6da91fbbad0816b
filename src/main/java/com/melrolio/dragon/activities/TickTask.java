package com.melrolio.dragon.activities;

import java.util.TimerTask;

/**
 * Runs on the activity's Timer thread and posts each tick to the UI thread as ON_NOTIFY_TICK with
 * the current time in milliseconds.
 */
class TickTask extends TimerTask {
	final DragonBaseActivity activity;

	TickTask(DragonBaseActivity type) {
		activity = type;
	}

	@Override
	public void run() {
		activity.postNotify(DragonBaseActivity.ON_NOTIFY_TICK, System.currentTimeMillis());
	}
}
