/*
 * Base for the game's dialogs. Each one registers with DialogHelper under its activity's
 * identifier when constructed, and in onStop it unregisters and clears the guide views for its
 * class. Back presses are ignored until setIgnoreBackPress(false). The first window focus change
 * ends the creating phase and calls onLayoutComplete, which runs initGuide; showGuide does nothing
 * before then, so subclasses start guides from initGuide.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.app.Dialog;

import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.GuideManager;
import com.melrolio.ui.DialogHelper;
import com.melrolio.util.Logger;

public class DragonBaseDialog extends Dialog {

	private final static String TAG = "DragonBaseDialog.java";
	private Activity activity;
	private String ref = null;
	private boolean ignoreBackPress = true;
	private boolean isCreating = true;

	public DragonBaseDialog(Activity activity) {
		super(activity, R.style.dragon_dialog);
		this.activity = activity;
		// The activity must be a DragonBaseActivity, otherwise this cast throws.
		this.ref = ((DragonBaseActivity) activity).getIdentifierName();
		DialogHelper.addDialog(this, ref);
	}

	public final void clearGuide() {
		GuideManager.clearViewsFor(getClass().getName());
	}

	public void initGuide() {
	}

	@Override
	public void onBackPressed() {
		if (!ignoreBackPress) {
			super.onBackPressed();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isCreating) {
			isCreating = false;
			onLayoutComplete();
		}
	}

	protected void onLayoutComplete() {
		initGuide();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DialogHelper.removeDialog(this, ref);
		ref = null;
		Logger.info(TAG, "The dialog has been stop");
		clearGuide();
	}

	public void setIgnoreBackPress(boolean ignoreBackPress) {
		this.ignoreBackPress = ignoreBackPress;
	}

	@Override
	public void show() {
		// Exceptions thrown while showing are swallowed, so a failed show leaves the dialog hidden
		// and the caller is not told.
		try {
			super.show();
		} catch (Exception e) {
		}
	}

	public final void showGuide(Object callee, int stepBitNumber) {
		if (!isCreating) {
			GuideManager.showIfNotShown((DragonBaseActivity) activity, this,
					callee, stepBitNumber);
		}
	}

	public final void markGuideAsComplete(Object callee, int stepBitNumber) {
		GuideManager.trigger((DragonBaseActivity) activity, this, callee,
				stepBitNumber);
	}
}
