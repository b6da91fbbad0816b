/*
 * Adapter for the friends tab of FriendsMainActivity. Each new row is a FriendItemView inflated
 * from friends_list_item, and the listener given to the constructor is handed to the template.
 */
package com.melrolio.dragon.activities.friends;

import android.content.Context;

import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class FriendsAdapter extends ListAdapterTemplate {
    final FriendsMainActivity activity;

    FriendsAdapter(FriendsMainActivity mainActivity, IListItemActionListener iListItemActionListener) {
        super(iListItemActionListener);
        activity = mainActivity;
    }

    /**
     * Template hook for new rows. It delegates to createItemView, which declares the concrete
     * FriendItemView type.
     */
    public ListItemViewTemplate buildView(Context context) {
        return createItemView(context);
    }

    public FriendItemView createItemView(Context context) {
        return new FriendItemView(context, R.layout.friends_list_item);
    }
}
