/*
 * Handler for the channel screen's queued work. Messages 0 and 1 run createAnimation for the View
 * in obj and start it. Message 2 polls once a second until a drawable is cached, then hides the
 * progress bar and goes to the main screen.
 */
package com.melrolio.dragon.activities.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;

final class ChannelStatusHandler extends Handler {
    final LoginSelectChannelActivity owner;

    ChannelStatusHandler(LoginSelectChannelActivity paramLoginSelectChannelActivity) {
        super();
        this.owner = paramLoginSelectChannelActivity;
    }

    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
            default:
                break;
            case 2:
                // wait until the image is available before entering the main screen
                if (ImageHelper.isCached(new int[]{R.drawable.qzpy_0007})) {
                    this.owner.hideProgressBar();
                    this.owner.goToMain();
                    break;
                }
                // Checks again after one second, for as long as the image stays uncached.
                this.sendEmptyMessageDelayed(2, 1000L);
                break;
            case 1:
            case 0:
                View localView = (View) paramMessage.obj;
                Animation localAnimation = this.owner.createAnimation(localView, paramMessage.what);
                localView.startAnimation(localAnimation);
        }
    }
}
