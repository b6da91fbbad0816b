package com.melrolio.dragon.activities.warehouse;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;

/**
 * OK on the expand confirmation sends 1807; its reply carries the new balances and bag.
 */
class ExpandConfirmListener implements ICustomDialogListener {

    final WarehouseMainActivity activity;

    ExpandConfirmListener(WarehouseMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogClick(View clickedButton) {
        activity.showProgressBar();
        ActionDispatcher.sendAction(activity, 1807);
    }
}
