/*
 * On click, shows a progress indicator and looks up item 801901 in the bag. If it is found, sends
 * action 1802 with that item's id, the slot index, and its quantity. Otherwise it calls
 * sendReviveCardChoice(false). The indicator is shown in both branches.
 */
package com.melrolio.dragon;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.ui.ProgressBarHelper;

class ItemBuyDialogListener implements ICustomDialogListener {
	final Dragon dragon;
    /**
     * Fixed at construction and passed unchanged as the second action argument.
     */
    private final int slotIndex;

    ItemBuyDialogListener(Dragon dragon, int slotIndex) {
        this.dragon = dragon;
        this.slotIndex = slotIndex;
    }

    public void onDialogClick(View view) {
        ProgressBarHelper.show(this.dragon);
        ItemStack stack = GameState.getInstance().getBag().findItem(801901);
        if(stack != null) {
            ActionDispatcher.sendActionWithArgs(this.dragon, 1802, new Object[]{Integer.valueOf(stack.getItemId()), Integer.valueOf(this.slotIndex), Integer.valueOf(stack.getQuantity())});
        } else {
            this.dragon.sendReviveCardChoice(false);
        }

    }
}
