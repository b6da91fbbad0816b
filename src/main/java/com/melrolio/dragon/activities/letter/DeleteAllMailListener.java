/*
 * Handles the confirm tap for deleting all letters of the current type. It empties that type's
 * local list, zeroes its unread count and redraws the screen, then shows a progress bar and sends
 * action 1955 with DELETE_ALL and the type.
 */
package com.melrolio.dragon.activities.letter;

import android.view.View;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.ui.ProgressBarHelper;

class DeleteAllMailListener implements ICustomDialogListener {
    final LetterMainActivity owner;

    DeleteAllMailListener(LetterMainActivity activity) {
        owner = activity;
    }

    @Override
    public void onDialogClick(View v) {
        // The local state is cleared before the request is sent, so the screen shows an empty list
        // at once. owner.currentType indexes the unread-counts array directly, so it must be a
        // valid index into it.
        GameState.getInstance().getListByType(owner.currentType).clear();
        GameState.getInstance().getUnreadCounts()[owner.currentType] = 0;
        owner.updateViews();
        ProgressBarHelper.show(owner);
        ActionDispatcher.sendActionWithArgs(owner, 1955,
                "DELETE_ALL", String.valueOf(owner.currentType));
    }
}
