/*
 * Dialog click callback that closes the registration activity it holds, used after a successful
 * registration.
 */
package com.melrolio.dragon.activities.task;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;

class RegisterDialogListener implements ICustomDialogListener {
    final RegisterActivity activity;

    RegisterDialogListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(View dialog) {
        activity.finish();
    }
}
