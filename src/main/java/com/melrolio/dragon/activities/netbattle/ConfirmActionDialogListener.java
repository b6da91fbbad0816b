/*
 * Dialog click handler that asks the waiting-room activity to send request 1509 carrying the
 * room's progress value.
 */
package com.melrolio.dragon.activities.netbattle;

import android.view.View;

import com.melrolio.dragon.model.SessionState;
import com.melrolio.dragon.ui.ICustomDialogListener;

class ConfirmActionDialogListener implements ICustomDialogListener {

    final NetBattleWaitingRoomActivity activity;
    private final SessionState room;

    ConfirmActionDialogListener(
            final NetBattleWaitingRoomActivity activity, final SessionState room) {
        this.activity = activity;
        this.room = room;
    }

    @Override
    public void onDialogClick(View v) {
        // Progress is read when the click happens, not at construction, so the latest room value
        // is sent.
        activity.sendRequestDelayed(
                0, 1509,
                new Object[]{room.getProgress()});
    }
}
