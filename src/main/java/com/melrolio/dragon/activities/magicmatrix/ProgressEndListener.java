/*
 * When the progress animation ends, hides it, starts the matrix cover effect and plays a sound
 * through GameSoundManager; the cover's end is later reported to CenterAnimEndListener.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.view.View;
import android.view.animation.Animation;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.ui.AnimationAdapter;

class ProgressEndListener extends AnimationAdapter{
	
	final MagicMatrixMainActivity activity;
	ProgressEndListener(MagicMatrixMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.progressAnimation.setVisibility(View.INVISIBLE);
		activity.centerMatrix.playAnimation();
		GameSoundManager.playSound(DragonApp.requireInstance(), "10019");
	}
}
