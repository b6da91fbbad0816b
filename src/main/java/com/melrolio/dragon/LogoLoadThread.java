/*
 * Loads game data on a background thread. It registers the logo activity as GameManager's
 * listener, runs GameManager.init with the application, and then starts map verification, logging
 * along the way.
 */
package com.melrolio.dragon;

import com.melrolio.util.Logger;

class LogoLoadThread extends Thread {
    final DragonLogoActivity activity;

    LogoLoadThread(DragonLogoActivity activity) {
        this.activity = activity;
    }

    public void run() {
        GameManager.logLifecycle(this.activity, "start load data");
        Logger.log("DragonLogoActivity.java", "start loading data.", new Object[0]);
        GameManager.setListener(this.activity);
        GameManager.init(this.activity.getApplication());
        GameManager.logLifecycle(this.activity, "load complete");
        MapVerifier.startVerify();
    }
}
