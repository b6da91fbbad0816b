/*
 * Handles notifications delivered through IOnNativeNotify. It logs each one and forwards only type
 * 1001 to the game message notifier as notify 39318, passing the JSON text on unchanged.
 */
package com.melrolio.dragon;

import com.melrolio.common.IOnNativeNotify;
import com.melrolio.dragon.messaging.GameMessageManager;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

class DragonNativeNotifyListener implements IOnNativeNotify {

    public void onNativeToJavaNotify(int type, String jsonString) {
        Logger.log("DragonNativeNotifyManager.java", StringFormatter.format("on recv onNativeToJavaNotify,command:%1$d,data:%2$s", new Object[]{Integer.valueOf(type), jsonString}), new Object[0]);
        // Any type other than 1001 is only logged.
        switch (type) {
            case 1001:
                GameMessageManager.getInstance().getNotifier().postNotify(39318, jsonString);
            default:
        }
    }
}
