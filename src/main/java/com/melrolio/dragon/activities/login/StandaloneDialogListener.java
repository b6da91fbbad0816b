/*
 * Dialog click handler that starts StandaloneMainActivity. The intent uses the application context
 * from DragonApp, but the owning login activity launches it.
 */
package com.melrolio.dragon.activities.login;

import android.content.Intent;
import android.view.View;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.activities.standalone.StandaloneMainActivity;
import com.melrolio.dragon.ui.ICustomDialogListener;

final class StandaloneDialogListener implements ICustomDialogListener {
    final LoginMainActivity owner;

    StandaloneDialogListener(LoginMainActivity paramLoginMainActivity) {
        this.owner = paramLoginMainActivity;
    }

    public void onDialogClick(View paramView) {
        Intent localIntent = new Intent(DragonApp.requireInstance().getApplicationContext(), StandaloneMainActivity.class);
        this.owner.startActivity(localIntent);
    }
}
