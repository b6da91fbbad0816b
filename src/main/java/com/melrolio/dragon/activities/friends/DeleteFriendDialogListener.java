/*
 * Confirm-dialog callback that, once the user agrees, shows the progress bar and sends action 1753
 * with the selected friend's name.
 */
package com.melrolio.dragon.activities.friends;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.ui.ProgressBarHelper;

class DeleteFriendDialogListener implements ICustomDialogListener {
    final FriendsMainActivity activity;

    DeleteFriendDialogListener(FriendsMainActivity activity) {
        this.activity = activity;
    }

    /**
     * selectedFriend is read at click time, so the row tapped last is the one used, and a null
     * selection would throw here.
     */
    public void onDialogClick(View view) {
        ProgressBarHelper.show(activity);
        ActionDispatcher.sendActionWithArgs(activity, 1753,
                activity.selectedFriend.getText());
    }
}
