/*
 * Watches the logo fade-out and calls showNextFrame on the activity once it ends; the start
 * callback only logs.
 */
package com.melrolio.dragon;

import android.view.animation.Animation;

import com.melrolio.dragon.ui.AnimationAdapter;
import com.melrolio.util.Logger;

class LogoFadeOutListener extends AnimationAdapter {
    final DragonLogoActivity activity;

    LogoFadeOutListener(DragonLogoActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        Logger.debug("logo", "fadeOut end", new Object[0]);
        // Runs after super and the log, so the next frame is set up only after the fade-out has
        // finished.
        this.activity.showNextFrame();
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        Logger.debug("logo", "fadeOut start", new Object[0]);
    }
}
