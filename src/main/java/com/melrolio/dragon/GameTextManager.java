/*
 * Looks up string resources by resource name in the app package. getStringId falls back to
 * R.string.unknown_res when getIdentifier returns 0, so callers always get a usable id. getText
 * instead returns an empty string for an unknown name.
 */
package com.melrolio.dragon;

import android.content.Context;

import com.melrolio.util.Logger;

public class GameTextManager {
    public static int getStringId(String resName) {
        int resId = DragonApp.getInstance().getResources().getIdentifier(resName, "string", DragonApp.packageName);
        if (resId == 0) {
            Logger.warn("GameTextManger.java",  "Can't get the text res id by name: " + resName);
            resId = R.string.unknown_res;
        }

        return resId;
    }

    public static String getText(Context context, String resName) {
        int resId = context.getResources().getIdentifier(resName, "string", DragonApp.packageName);
        String text;
        if (resId == 0) {
            Logger.warn("GameTextManger.java",  "Can't get the text by name: " + resName);
            text = "";
        } else {
            text = context.getString(resId);
        }
        return text;
    }
}
