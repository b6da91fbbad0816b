/*
 * Dialog click callback that leaves the result screen through returnToSceneDetail; the activity
 * attaches it to the message shown when action 1612 fails.
 */
package com.melrolio.dragon.activities.pveresult;

import android.view.View;

import com.melrolio.dragon.ui.ICustomDialogListener;

class FinishActivityDialogListener implements ICustomDialogListener {
    final PveResultMainActivity activity;

    FinishActivityDialogListener(final PveResultMainActivity activity) {
        super();
        this.activity = activity;
    }

    public void onDialogClick(final View view) {
        this.activity.returnToSceneDetail();
    }
}
