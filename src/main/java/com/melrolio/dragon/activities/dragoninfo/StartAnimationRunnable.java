/*
 * Wraps a single startAnimation call so it can be passed anywhere a Runnable is taken. The
 * animation begins when run executes, not when the object is built.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.view.animation.Animation;
import android.widget.ImageView;

class StartAnimationRunnable implements Runnable {
    final DragonInfoMainActivity mainActivity;
    private final ImageView imageView;
    private final Animation animation;

    StartAnimationRunnable(DragonInfoMainActivity mainActivity, ImageView imageView, Animation animation) {
        this.mainActivity = mainActivity;
        this.imageView = imageView;
        this.animation = animation;
    }

    public void run() {
        imageView.startAnimation(animation);
    }
}
