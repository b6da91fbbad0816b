/*
 * Groups Dialog objects under string keys so every dialog tied to a key can be dismissed at once.
 * addDialog and removeDialog keep one HashSet per key, and dismissDialogs takes a key's whole set
 * out of the map. Each method first calls StringFormatter.checkMainThread, and the maps have no
 * locking.
 */
package com.melrolio.ui;

import android.app.Dialog;

import com.melrolio.util.StringFormatter;
import com.melrolio.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public class DialogHelper {
    private final static HashMap dialogsByKey = new HashMap();

    public static void reportLeaks() {
        StringFormatter.checkMainThread();
        int leakedKey = 0;
        // Sums set sizes across keys, so the log counts dialogs, not keys.
        for (HashSet dialogs : (Collection<HashSet>) dialogsByKey.values()) {
            leakedKey = leakedKey + dialogs.size();
        }
        Logger.log("DialogHelper still has dialogs: " + leakedKey);
    }

    public static void addDialog(Dialog dialog, final String key) {
        StringFormatter.checkMainThread();
        HashSet dialogs = (HashSet) dialogsByKey.get(key);

        if (dialogs == null) {
            dialogsByKey.put(key, dialogs = new HashSet());
        }
        dialogs.add(dialog);
    }

    // return true when one or more showing dialogs were dismissed.
    public static boolean dismissDialogs(final String key) {
        boolean shown = false;
        StringFormatter.checkMainThread();
        // The key's set leaves the map before anything is dismissed, so dialogs that are not
        // showing are dropped from tracking without a dismiss call.
        HashSet dialogs = (HashSet) dialogsByKey.remove(key);
        if (dialogs != null && !dialogs.isEmpty()) {
            Dialog[] array = (Dialog[]) dialogs.toArray(new Dialog[0]);
            for (final Dialog d : array) {
                if (d.isShowing()) {
                    try {
                        d.dismiss();
                    } catch (final Exception ignored) {
                    }
                    shown = true;
                }
            }
        }
        return shown;
    }

    public static void removeDialog(Dialog dialog, final String key) {
        StringFormatter.checkMainThread();
        final HashSet dialogs = (HashSet) dialogsByKey.get(key);
        if (dialogs != null) {
            dialogs.remove(dialog);
            // Empty sets are removed so a key with no dialogs leaves no entry behind.
            if (dialogs.isEmpty()) {
                dialogsByKey.remove(key);
            }
        }
    }
}
