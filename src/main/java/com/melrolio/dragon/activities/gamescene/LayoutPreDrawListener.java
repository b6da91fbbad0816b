/*
 * Holds a one-shot pre-draw hook that runs the main activity's guide setup before the map is drawn
 * after a scene refresh.
 */
package com.melrolio.dragon.activities.gamescene;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final GameSceneMainActivity activity;
	private final ViewGroup container;

	LayoutPreDrawListener(GameSceneMainActivity activity, ViewGroup viewGroup) {
		this.activity = activity;
		this.container = viewGroup;
	}

	public boolean onPreDraw() {
		activity.initGuide();
		container.getViewTreeObserver().removeOnPreDrawListener(this);
		// Removing itself means initGuide runs once per registration; returning false skips only
		// this one draw pass.
		return false;
	}
}
