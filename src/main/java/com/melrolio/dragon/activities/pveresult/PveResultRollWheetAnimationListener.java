/*
 * Animation callbacks for the roll wheel layout. A sound plays when the spin animation starts, and
 * its end reports the finished auto spin to the layout's action listener.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.animation.Animation;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.util.Logger;

class PveResultRollWheetAnimationListener implements Animation.AnimationListener 
{

	PveResultRollWheetAnimationListener(PveResultRollWheetLayout dad)
	{
		layout = dad;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Logs a warning when the layout has no action listener set.
		if(layout.actionListener == null)
			Logger.warn("PveResultRollWheetLayout.java", "finishListener should not be null");
		layout.actionListener.onFinishAutoSpin();
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		GameSoundManager.playSound(layout.getContext(), "10018");
	}
	
	private final PveResultRollWheetLayout layout;
}
