/*
 * Dialog click handler that restarts the app through LoginMainActivity.restartApp with the
 * activity captured at construction, ignoring the clicked view.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

class LoginDialogListener implements ICustomDialogListener {

    private final DragonBaseActivity activity;

    LoginDialogListener(DragonBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(View view) {
        LoginMainActivity.restartApp(this.activity);
    }
}
