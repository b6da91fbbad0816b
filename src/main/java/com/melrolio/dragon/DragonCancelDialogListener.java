/*
 * On click, calls sendReviveCardChoice(false) on the Dragon it was built with, whichever view was
 * clicked.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;

class DragonCancelDialogListener implements ICustomDialogListener {
    final Dragon dragon;

    DragonCancelDialogListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDialogClick(View view) {
        this.dragon.sendReviveCardChoice(false);
    }
}
