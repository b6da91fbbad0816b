/*
 * Runs when the player confirms a synthesis. It shows a progress bar, then either completes the
 * pending "COMPOSITE" guide step or sends action 1803. That action carries the ingredient id with
 * count 3, plus the target id with count 1 when a target is chosen. It writes
 * owner.showResultDialog, which the activity's 1211 branch and SynthesisMatrixAnimListener read
 * later.
 */
package com.melrolio.dragon.activities.synthesis;

import android.app.Activity;
import android.view.View;

import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;

class SynthesisConfirmListener implements ICustomDialogListener {
    final SynthesisMainActivity owner;
    private final Activity hostActivity;
    private final ResponseListener session;

    SynthesisConfirmListener(SynthesisMainActivity synthesisMainActivity, Activity hostActivity, ResponseListener session) {
        this.owner = synthesisMainActivity;
        this.hostActivity = hostActivity;
        this.session = session;
    }

    @Override
    public void onDialogClick(View v) {

        ProgressBarHelper.show(hostActivity);

        // Cleared first, so only the guide branch below leaves it true.
        owner.showResultDialog = false;
        // On the guide branch no 1803 request is sent. The activity's 1211 branch acts only while
        // showResultDialog is true.
        if (!GuideManager.tryComplete(session, "COMPOSITE")) {
            if (owner.secondItem != null) {
                // Arguments are item id and count pairs: the ingredient with 3, then the target
                // with 1.
                ActionDispatcher.sendActionWithArgs(session,
                        1803,
                        owner.centerItem.getItemId(), 3,
                        owner.secondItem.getItemId(), 1);
            } else {
                ActionDispatcher.sendActionWithArgs(session,
                        1803,
                        owner.centerItem.getItemId(), 3);
            }

        } else {
            owner.showResultDialog = true;
        }

    }

}
