/*
 * On click, marks the tutorial done in GameState, then sends command 3001 with MENU_OPTION set to
 * the quit ordinal, 1.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.util.Logger;

import org.json.JSONObject;

class QuitMenuDialogListener implements ICustomDialogListener {
    final Dragon dragon;

    QuitMenuDialogListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDialogClick(View view) {
        GameState.getInstance().setTutorialDone(true);
        JSONObject data = new JSONObject();

        try {
            data.put("MENU_OPTION", PauseMenuOption.MENU_OPTION_QUIT.ordinal());
        } catch (Exception e) {
            Logger.log("Dragon.java", "Can not generate json packtet.", e);
        }

        // Sent even if building the data failed, in which case MENU_OPTION may be missing.
        DragonNotify.sendToNative(3001, data);
    }
}
