/*
 * Dialog button handler that, on any click, shows the progress bar over the owner activity and
 * sends action code 2013 to the response listener given at construction. The clicked button itself
 * is never inspected.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;

class TreeDialogConfirmListener implements ICustomDialogListener {
    final TreeMainActivity activity;
    private final Activity ownerActivity;
    /**
     * Target of the 2013 action, taken from the constructor's sender argument.
     */
    private final ResponseListener target;

    TreeDialogConfirmListener(TreeMainActivity activity, Activity ownerActivity, ResponseListener sender) {
        this.activity = activity;
        this.ownerActivity = ownerActivity;
        this.target = sender;
    }

    public void onDialogClick(View button) {
        ProgressBarHelper.show(ownerActivity);
        ActionDispatcher.sendAction(target, 2013);
    }
}
