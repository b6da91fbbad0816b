/*
 * Handles a tap on a friend in a chat screen's friend panel. The tapped item's text becomes the
 * private-message recipient and the select button's label, and the panel is hidden. Each
 * constructor sets one owner and leaves the other null.
 */
package com.melrolio.dragon.activities.chat;

import android.view.View;

import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

class FriendSelectListener implements IListItemActionListener {

	final ChatDialog chat;
	// Set instead of chat when the owner is the full-screen chat.
	final ChatMainActivity main;
	
	FriendSelectListener(ChatDialog chat) {
		this.chat = chat;
		this.main = null;
	}

	FriendSelectListener(ChatMainActivity main) {
		this.chat = null;
		this.main = main;
	}

	public void onItemSelected(Notice item, int position, View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		// main is checked first; when it is null, chat is treated as the owner.
		if (main != null) {
			main.selectButton.setText(item.getText());
			main.targetUser = item.getText();
			main.friendPanel.setVisibility(View.GONE);
			return;
		}
		chat.selectButton.setText(item.getText());
		chat.targetUser = item.getText();
		chat.friendPanel.setVisibility(View.GONE);
	}

	@Override
	public void onClickItem(Object item, int position, View v) {
		onItemSelected((Notice) item, position, v);
	}

}
