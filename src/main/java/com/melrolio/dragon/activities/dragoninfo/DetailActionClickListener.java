/*
 * Click handler for the dragon detail screen. A click that isValidClick accepts plays the default
 * sound and sends a server action, and replies go to the callback given at construction.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

/**
 * Sends action 11705 with the detail screen's dragon name followed by the stored dragonId, showing
 * the progress bar first.
 */
class DetailActionClickListener implements View.OnClickListener {

    final DragonInfoDetailActivity detailActivity;
    private final Activity hostActivity;
    private final ResponseListener callback;
    private final int dragonId;

    DetailActionClickListener(DragonInfoDetailActivity detailActivity, Activity hostActivity, ResponseListener callback, int dragonId) {
        this.detailActivity = detailActivity;
        this.hostActivity = hostActivity;
        this.callback = callback;
        this.dragonId = dragonId;
    }

    public void onClick(View view) {
        if (StringFormatter.isValidClick(view)) {
            GameSoundManager.playDefaultSound();
            ProgressBarHelper.show(hostActivity);
            // The name is read from detailActivity.dragon at click time, so it matches the dragon
            // on screen when tapped, while dragonId was fixed at construction. The progress bar is
            // shown on hostActivity, which need not be the detail activity.
            ActionDispatcher.sendActionWithArgs(callback, 11705, detailActivity.dragon.getName(), dragonId);
        }
    }
}
