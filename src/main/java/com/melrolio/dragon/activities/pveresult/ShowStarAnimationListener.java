/*
 * Second step of the summary-to-wheel switch: when the summary's slide-out ends, it hides the
 * summary, shows the wheel and plays the slide-in animation handed over by onFinishShowStar.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.View;
import android.view.animation.Animation;

import com.melrolio.dragon.ui.AnimationAdapter;

class ShowStarAnimationListener extends AnimationAdapter {
    /**
     * The slide-in to play on the wheel, distinct from the finished animation passed to
     * onAnimationEnd.
     */
    private final Animation animation;
    final PveResultMainActivity activity;

    ShowStarAnimationListener(final PveResultMainActivity activity, final Animation animation) {
        super();
        this.activity = activity;
        this.animation = animation;
    }

    public void onAnimationEnd(final Animation animation) {
        this.activity.sumaryLayout.setVisibility(View.GONE);
        this.activity.rollWheelLayout.setVisibility(View.VISIBLE);
        this.activity.rollWheelLayout.startAnimation(this.animation);
    }
}
