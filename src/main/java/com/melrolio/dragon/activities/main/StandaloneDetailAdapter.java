package com.melrolio.dragon.activities.main;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Scale pulse of a main screen button (MainActivity.setScalePulse keeps it in the view's tag):
 * the view grows to 120% around the given pivot (fractions of its own size) and back, without
 * end, until stop(). Not the standalone list adapter of the same name.
 */
class StandaloneDetailAdapter {
	private final View view;
	private final float pivotX;
	private final float pivotY;

	StandaloneDetailAdapter(View view, float pivotX, float pivotY) {
		this.view = view;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	void start() {
		ScaleAnimation pulse = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
		pulse.setDuration(500);
		pulse.setRepeatCount(Animation.INFINITE);
		pulse.setRepeatMode(Animation.REVERSE);
		view.startAnimation(pulse);
	}

	void stop() {
		view.clearAnimation();
	}
}
