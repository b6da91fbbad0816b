/*
 * Listener for the win/lose image spin; it detaches the finished animation from the image view
 * when the animation ends.
 */
package com.melrolio.dragon.activities.pvpresult;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.melrolio.dragon.ui.AnimationAdapter;

class PvpResultWinLoseAnimationListener extends AnimationAdapter
{

	PvpResultWinLoseAnimationListener(PvpResultMainActivity activity,
			ImageView winLoseLabel)
	{
		this.activity  = activity;
		this.view =winLoseLabel;
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Leaves onWindowFocusChanged with no animation to replay.
		view.setAnimation(null);
	}

	private final ImageView view;
	private final PvpResultMainActivity activity;
}
