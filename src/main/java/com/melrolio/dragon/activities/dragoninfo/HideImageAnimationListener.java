/*
 * Hides its image when the animation ends; only the end callback is overridden.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melrolio.dragon.ui.AnimationAdapter;

class HideImageAnimationListener extends AnimationAdapter {
    final DragonInfoMainActivity mainActivity;
    private final ImageView imageView;

    HideImageAnimationListener(DragonInfoMainActivity mainActivity, ImageView imageView) {
        this.mainActivity = mainActivity;
        this.imageView = imageView;
    }

    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the image's layout space, so neighbouring views do not shift when it
        // disappears.
        imageView.setVisibility(View.INVISIBLE);
    }
}
