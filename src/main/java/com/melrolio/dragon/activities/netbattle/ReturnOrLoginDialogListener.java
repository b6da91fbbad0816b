/*
 * Dialog click handler for the waiting room. It either restarts the app at the login screen or
 * returns to the main activity, chosen by a flag fixed at construction.
 */
package com.melrolio.dragon.activities.netbattle;

import android.view.View;

import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

class ReturnOrLoginDialogListener implements ICustomDialogListener {

    final NetBattleWaitingRoomActivity activity;
    private final boolean loginRequired;

    ReturnOrLoginDialogListener(final NetBattleWaitingRoomActivity activity, final boolean loginRequired) {
        this.activity = activity;
        this.loginRequired = loginRequired;
    }

    @Override
    public void onDialogClick(View v) {
        if (loginRequired) {
            LoginMainActivity.restartApp(activity);
        } else {
            activity.openMainActivity();
        }
    }
}
