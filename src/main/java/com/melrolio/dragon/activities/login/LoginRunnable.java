/*
 * Runs NetLoginUtil.autoLogin for the login activity; any exception is logged and swallowed, so a
 * failed auto-login never propagates out of run.
 */
package com.melrolio.dragon.activities.login;

import com.melrolio.net.NetLoginUtil;
import com.melrolio.util.Logger;

final class LoginRunnable implements Runnable {
    final LoginMainActivity owner;

    LoginRunnable(LoginMainActivity paramLoginMainActivity) {
        this.owner = paramLoginMainActivity;
    }

    public void run() {
        try {
            NetLoginUtil.autoLogin(this.owner);
            return;
        } catch (Exception e) {
            Logger.error("LoginMainActivity.java", "Can not login.", e);
        }
    }
}
