/*
 * Makes a view bob side to side with an endlessly reversing translate animation, as done for the
 * map's hand arrows. startFloat and stopFloat track whether it is running, so a stop is skipped
 * when nothing was started.
 */
package com.melrolio.dragon.activities.gamescene;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class ViewFloatAnimator {
    private float offsetX = 0;
    private float offsetY = 0;
    private boolean animating = false;

    public ViewFloatAnimator(float dx, float dy) {
        offsetX = dx;
        offsetY = dy;
    }

    private void startDropAnimation(View view, float dX, float dY) {
        // Moves the view from its position to dX times its own width, so dX 0.5 means half its
        // width.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, dX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // For example, with dX 0.5, sqrt(2*0.5/4) = 0.5, so each sweep takes 500 ms.
        long duration = (long) (Math.sqrt(2 * dX / 4) * 1000.0);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }

    public void startFloat(View view) {
        animating = true;
        startDropAnimation(view, offsetX, offsetY);
    }

    public void stopFloat(View view) {
        // A stop acts only after a start, so calling it on an idle animator leaves the view's
        // animation untouched.
        if (animating) {
            animating = false;
            view.getAnimation().cancel();
            view.setAnimation(null);
        }
    }
}
