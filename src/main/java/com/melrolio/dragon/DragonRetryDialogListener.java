/*
 * On click, calls sendReviveCardChoice(false) on its Dragon, the same call the cancel listener
 * makes, for any clicked view.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;

class DragonRetryDialogListener implements ICustomDialogListener {
    final Dragon dragon;

    DragonRetryDialogListener(Dragon dragon) {
        this.dragon = dragon;
    }

    public void onDialogClick(View view) {
        this.dragon.sendReviveCardChoice(false);
    }
}
