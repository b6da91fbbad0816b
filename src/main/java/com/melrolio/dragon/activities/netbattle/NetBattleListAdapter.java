/*
 * Supplies the list adapter for net battle rooms, passing the action listener and the invitable
 * flag to ListAdapterTemplate and building each row as a NetBattleRoomListItemView.
 */
package com.melrolio.dragon.activities.netbattle;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class NetBattleListAdapter extends ListAdapterTemplate {

	final NetBattleMainActivity activity;

	NetBattleListAdapter(NetBattleMainActivity activity, IListItemActionListener actionListener,
			boolean isInvitable) {
		super(actionListener, isInvitable);
		this.activity = activity;
	}

	/**
	 * buildView delegates here, so each row is a NetBattleRoomListItemView.
	 */
	public NetBattleRoomListItemView createItemView(Context context) {
		return new NetBattleRoomListItemView(context);
	}

	@Override
	public ListItemViewTemplate buildView(Context context) {
		return createItemView(context);
	}
}
