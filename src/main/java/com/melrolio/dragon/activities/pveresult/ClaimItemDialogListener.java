/*
 * Dialog click callback that claims the drawn wheel item; the activity attaches it to the message
 * shown when crystals fall short of the respin cost.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;

class ClaimItemDialogListener implements ICustomDialogListener {
    final PveResultMainActivity activity;

    ClaimItemDialogListener(final PveResultMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onDialogClick(final View view) {
        this.activity.claimDrawItem();
    }
}
