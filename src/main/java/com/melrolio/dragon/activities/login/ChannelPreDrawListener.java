/*
 * One-shot pre-draw hook that hides the first childCount channel rows and queues their slide-in
 * 100 ms apart (row 3 starts at 300 ms), then unregisters itself.
 */
package com.melrolio.dragon.activities.login;

import android.view.View;
import android.view.ViewTreeObserver;

final class ChannelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final int childCount;
    final LoginSelectChannelActivity owner;

    ChannelPreDrawListener(LoginSelectChannelActivity paramLoginSelectChannelActivity, int paramInt) {
        this.owner = paramLoginSelectChannelActivity;
        this.childCount = paramInt;
    }

    public boolean onPreDraw() {
        for (int i = 0; i < this.childCount; i++) {
            View localView = this.owner.channelList.getChildAt(i);
            localView.setVisibility(View.INVISIBLE);
            this.owner.postAnimation(localView, 0, i * 100L);
        }
        this.owner.channelScroll.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels this frame's draw, so the rows are hidden before they are ever
        // drawn.
        return false;
    }
}
