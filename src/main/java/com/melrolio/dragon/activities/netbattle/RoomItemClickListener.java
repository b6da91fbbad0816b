/*
 * List click handler that sends request 1511 with the clicked entry's text, then hides the
 * activity's friend list panel.
 */
package com.melrolio.dragon.activities.netbattle;

import android.view.View;

import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

class RoomItemClickListener implements IListItemActionListener {

    final NetBattleWaitingRoomActivity activity;

    RoomItemClickListener(final NetBattleWaitingRoomActivity netBattleActivity) {
        this.activity = netBattleActivity;
    }

    public void handleItemClick(Notice notice, int positionInList, View clickedView) {
        // When the helper rejects the click, neither the request nor the hiding happens.
        if (false == StringFormatter.isClickAllowed(clickedView)) {
            return;
        }
        activity.sendRequestDelayed(0, 1511, new Object[]{notice.getText()});
        activity.friendListPanel.setVisibility(View.GONE);
    }

    @Override
    public void onClickItem(Object obj, int positionInList, View clickedView) {
        // Items are cast to Notice; any other type throws.
        handleItemClick((Notice) obj, positionInList, clickedView);
    }
}
