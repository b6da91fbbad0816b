package com.melrolio.dragon.activities.friends;

import android.content.Context;

import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

/**
 * Adapter for FriendListPanel. Each row is a FriendListItemView built from
 * friend_list_panel_list_item, and item clicks go to the listener passed in.
 */
class FriendListAdapter extends ListAdapterTemplate {
    final FriendListPanel panel;

    FriendListAdapter(FriendListPanel friendListPanel, IListItemActionListener iListItemActionListener) {
        super(iListItemActionListener);
        this.panel = friendListPanel;
    }

    public ListItemViewTemplate buildView(Context context) {
        return createItemView(context);
    }

    public FriendListItemView createItemView(Context context) {
        return new FriendListItemView(context, R.layout.friend_list_panel_list_item);
    }
}
