/*
 * On any dialog button click, asks the tree activity to show its progress bar and then sends
 * action code 2015 with that same activity as target.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;

class TreeDialogRetryListener implements ICustomDialogListener {
    final TreeMainActivity activity;

    TreeDialogRetryListener(TreeMainActivity mainActivity) {
        activity = mainActivity;
    }

    public void onDialogClick(View button) {
        activity.showProgressBar();
        ActionDispatcher.sendAction(activity, 2015);
    }
}
