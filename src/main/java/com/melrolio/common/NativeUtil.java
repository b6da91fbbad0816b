/*
 * Looks up localized game text by key without needing a Context, going through the application
 * instance; it throws if that instance does not exist yet.
 */
package com.melrolio.common;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameTextManager;

public class NativeUtil {
    public static String getLocalString(String key) {
        DragonApp app = DragonApp.requireInstance();
        return GameTextManager.getText(app, key);
    }
}
