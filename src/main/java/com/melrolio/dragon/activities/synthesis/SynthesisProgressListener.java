/*
 * Chains the progress bar animation into the matrix effect. When the progress animation ends, it
 * hides the bar, starts the matrix cover animation and plays a sound. The start and repeat
 * callbacks do nothing.
 */
package com.melrolio.dragon.activities.synthesis;

import android.view.View;
import android.view.animation.Animation;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;

/**
 * 进度条动画结束之后，打开矩阵动画
 */
class SynthesisProgressListener implements Animation.AnimationListener {
    final SynthesisMainActivity owner;

    SynthesisProgressListener(SynthesisMainActivity synthesisMainActivity) {
        this.owner = synthesisMainActivity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hidden again because the activity makes it visible at the start of each run.
        owner.progressAnimation.setVisibility(View.INVISIBLE);
        // Relies on the matrix listener set in setupViews, since playAnimation throws without one.
        owner.centerMatrix.playAnimation();
        GameSoundManager.playSound(DragonApp.requireInstance(), "10019");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
