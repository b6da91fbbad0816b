/*
 * When the logo fade-in ends, schedules message 1002 on the activity's handler, which LogoHandler
 * turns into onResourceLoaded(1002).
 */
package com.melrolio.dragon;

import android.view.animation.Animation;

import com.melrolio.dragon.ui.AnimationAdapter;
import com.melrolio.util.Logger;

class LogoFadeInListener extends AnimationAdapter {
    final DragonLogoActivity activity;

    LogoFadeInListener(DragonLogoActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Logger.debug("logo", "fadeIn end", new Object[0]);
        // The delay is in milliseconds and is taken from frameDurations at currentFrame; a value
        // of 1500 means 1.5 seconds.
        this.activity.handler.sendEmptyMessageDelayed(1002, this.activity.frameDurations[this.activity.currentFrame]);
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        Logger.debug("logo", "fadeIn start", new Object[0]);
    }
}
