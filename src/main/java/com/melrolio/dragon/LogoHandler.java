/*
 * Drives the logo activity by message code on the handler's thread. Code 1000 calls
 * notifyResourcesLoaded, 1001 finishes and opens LoginMainActivity, and 1002 or 1003 pass the code
 * to onResourceLoaded. Any other code is ignored.
 */
package com.melrolio.dragon;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melrolio.dragon.activities.login.LoginMainActivity;

class LogoHandler extends Handler {
    final DragonLogoActivity activity;

    LogoHandler(DragonLogoActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        if(msg.what == 1000) {
            this.activity.notifyResourcesLoaded();
        } else if(msg.what == 1001) {
            this.activity.finish();
            this.activity.startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), LoginMainActivity.class));
        } else if(msg.what == 1002 || msg.what == 1003) {
            this.activity.onResourceLoaded(msg.what);
        }

    }
}
