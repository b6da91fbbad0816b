package com.melrolio.dragon.ui;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; subclasses override only what they need.
 */
public abstract class AnimationAdapter implements Animation.AnimationListener {

    public AnimationAdapter() {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
