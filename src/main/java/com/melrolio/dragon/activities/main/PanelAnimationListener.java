/*
 * When a panel animation ends, posts an empty message to the panel's handler, so the follow-up
 * runs from the message queue instead of inside the animation callback.
 */
package com.melrolio.dragon.activities.main;

import android.view.animation.Animation;

class PanelAnimationListener implements Animation.AnimationListener{
	final LatestChatPanel panel;

	PanelAnimationListener(LatestChatPanel type) {
		panel = type;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.handler.sendEmptyMessage(0);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
