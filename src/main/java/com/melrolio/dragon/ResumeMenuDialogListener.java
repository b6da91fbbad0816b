/*
 * On click, sends command 3001 through DragonNotify with MENU_OPTION set to the resume ordinal, 0.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.util.Logger;

import org.json.JSONObject;

class ResumeMenuDialogListener implements ICustomDialogListener {
    final Dragon dragon;

    ResumeMenuDialogListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDialogClick(View view) {
        // The send sits inside the try, so a failure while building the data skips the send
        // entirely.
        try {
            JSONObject gUnityData = new JSONObject();
            gUnityData.put("MENU_OPTION", PauseMenuOption.MENU_OPTION_RESUME.ordinal());
            DragonNotify.sendToNative(3001, gUnityData);
        } catch (Exception e) {
            Logger.log("Dragon.java", "Can not generate json packtet.", e);
        }

    }
}
