/*
 * When the watched dialog closes by any route, sets the dialogShown flag on the Dragon it was
 * built with back to false.
 */
package com.melrolio.dragon;

import android.content.DialogInterface;

class DragonDismissListener implements DialogInterface.OnDismissListener {
    final Dragon dragon;

    DragonDismissListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDismiss(DialogInterface dialog) {
        this.dragon.dialogShown = false;
    }
}
