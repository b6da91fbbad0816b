/*
 * Dialog click callback that restarts the app through the login activity; the activity attaches it
 * to the network-failure message shown for responses with error code -1.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.View;

import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

class LoginDialogListener implements ICustomDialogListener {
    final PveResultMainActivity activity;

    LoginDialogListener(final PveResultMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onDialogClick(final View view) {
        LoginMainActivity.restartApp(this.activity);
    }
}
