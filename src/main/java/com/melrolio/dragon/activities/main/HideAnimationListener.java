/*
 * Ends a hide animation on a text view: the animation is detached first, then the view is set to
 * GONE so it also gives up its layout space.
 */
package com.melrolio.dragon.activities.main;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.melrolio.dragon.ui.AnimationAdapter;

class HideAnimationListener extends AnimationAdapter {
    final MainActivity activity;
    private final TextView target;

    HideAnimationListener(MainActivity activity, TextView textView) {
        this.activity = activity;
        target = textView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        target.clearAnimation();
        target.setVisibility(View.GONE);
    }
}
