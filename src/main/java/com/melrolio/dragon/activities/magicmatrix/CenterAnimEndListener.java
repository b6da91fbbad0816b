/*
 * Finishes the center matrix's cover animation: hides the cover, clears the selected item,
 * refreshes the activity and shows a requested guide step.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.view.animation.Animation;

import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.ui.AnimationAdapter;
import com.melrolio.util.Logger;

class CenterAnimEndListener extends AnimationAdapter{

	final MagicMatrixMainActivity activity;
	CenterAnimEndListener(MagicMatrixMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		Logger.log("MagicMatrixMainActivity.java", "center matrix finish play animation");
		activity.centerMatrix.hideCover();
		activity.selectedItem = null;
		activity.updateViews();
		
		if(activity.guideRequested){
			// Cleared before showing, so each request shows MAGIC step 5 only once.
			activity.guideRequested = false;
			GuideManager.showImmediately(activity, null, "MAGIC", 5);
		}
	}
}
