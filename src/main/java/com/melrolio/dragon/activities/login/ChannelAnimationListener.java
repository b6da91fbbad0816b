/*
 * Shows a channel row as soon as its slide animation starts. When the slide of the row at the
 * owner's selectedIndex ends, it unlocks the owner's input, and for a slide-out (action 1) it also
 * opens the next screen.
 */
package com.melrolio.dragon.activities.login;

import android.view.View;
import android.view.animation.Animation;

import com.melrolio.dragon.ui.AnimationAdapter;

final class ChannelAnimationListener extends AnimationAdapter {
    private final View animatedView;
    private final int targetAction;
    final LoginSelectChannelActivity owner;

    ChannelAnimationListener(LoginSelectChannelActivity paramLoginSelectChannelActivity, View paramView, int paramInt) {
        this.owner = paramLoginSelectChannelActivity;
        this.animatedView = paramView;
        this.targetAction = paramInt;
    }

    public void onAnimationEnd(Animation paramAnimation) {
        // Earlier rows finish silently; only the last row animated ends the sequence.
        if (this.animatedView == this.owner.channelList.getChildAt(this.owner.selectedIndex)) {
            this.owner.inputLocked = false;
            if (this.targetAction == 1)
                this.owner.openNextScreen();
        }
    }

    public void onAnimationStart(Animation paramAnimation) {
        this.animatedView.setVisibility(View.VISIBLE);
    }
}
