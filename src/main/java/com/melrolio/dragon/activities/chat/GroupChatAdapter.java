/*
 * Builds rows for the group chat list: buildView returns a new ChatListItemView from
 * createItemView on each call. The action listener goes to ListAdapterTemplate, and both chat
 * screens pass themselves as that listener.
 */
package com.melrolio.dragon.activities.chat;

import android.content.Context;

import com.melrolio.dragon.model.ChatChannels;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class GroupChatAdapter extends ListAdapterTemplate {

	// The owning chat screen: ChatDialog or ChatMainActivity.
	final ChatChannels chat;
	
	GroupChatAdapter(ChatChannels chat,IListItemActionListener action){
		super(action);
		this.chat = chat;
	}
	
	@SuppressWarnings({"rawtypes", "unchecked"})
	public ChatListItemView createItemView(Context context) {
		return new ChatListItemView(context);
	}
	
	/**
	 * Delegates to createItemView, which declares the narrower ChatListItemView type.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	public ListItemViewTemplate buildView(Context context) {
		return createItemView(context);
	}

}
