package com.melrolio.dragon.activities;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.util.Logger;

/**
 * Closing an error message drops it from the activity's cache, so the same text shows a fresh
 * dialog the next time it arrives.
 */
class NotifyDialogListener implements ICustomDialogListener {
	final DragonBaseActivity activity;
	private final String text;
	private final int priority;

	NotifyDialogListener(DragonBaseActivity type, String text, int priority) {
		activity = type;
		this.text = text;
		this.priority = priority;
	}

	@Override
	public void onDialogClick(View clickedButton) {
		Logger.debug("NotifyDialogListener.java", "notify closed, priority:%1$d", priority);
		activity.notifyDialogs.remove(text);
	}
}
