/*
 * Animation callbacks that reveal a pet picture and then contact the server. At start the image
 * becomes visible with the pet's picture. At end the progress bar appears and action 11712 is
 * sent, with the main activity receiving the reply.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.AnimationAdapter;

class ShowImageAnimationListener extends AnimationAdapter {
    final DragonInfoMainActivity mainActivity;
    private final ImageView imageView;
    private final DragonEntity petData;

    ShowImageAnimationListener(DragonInfoMainActivity mainActivity, ImageView imageView, DragonEntity petData) {
        this.mainActivity = mainActivity;
        this.imageView = imageView;
        this.petData = petData;
    }

    public void onAnimationStart(Animation animation) {
        super.onAnimationStart(animation);
        // Visibility and image are set at start rather than at end, so the picture is on screen
        // for the whole animation.
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(petData.getImageId());
    }

    public void onAnimationEnd(Animation animation) {
        mainActivity.showProgressBar();
        ActionDispatcher.sendAction(mainActivity, 11712);
    }
}
