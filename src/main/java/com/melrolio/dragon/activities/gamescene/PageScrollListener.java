/*
 * Keeps the main activity's hand arrows and current page in step while the player drags the map,
 * reading the scroll offset on each hold tick.
 */
package com.melrolio.dragon.activities.gamescene;

import android.view.View;

import com.melrolio.dragon.TouchHoldListener;
import com.melrolio.util.StringFormatter;

class PageScrollListener extends TouchHoldListener {
	final GameSceneMainActivity activity;
	private final int edgeThreshold;

	PageScrollListener(GameSceneMainActivity pageScrollListener) {
		this.edgeThreshold = StringFormatter.dipToPx(40.0f);
		this.activity = pageScrollListener;
	}

	@Override
	public void onHoldTick(View view) {
		int scrollX = view.getScrollX();
		activity.setHandBounce(activity.leftHand, scrollX > this.edgeThreshold);
		// The right hand hides within 40 dp of the last page; with one page the bound is negative,
		// so it stays hidden.
		activity.setHandBounce(activity.rightHand, scrollX < ((activity.layoutCount - 1) * activity.pageWidth) - this.edgeThreshold);
		// Integer division rounds down, so with pageWidth 1080 a scrollX of 1500 gives page 1.
		activity.currentLayout = scrollX / activity.pageWidth;
	}
}
