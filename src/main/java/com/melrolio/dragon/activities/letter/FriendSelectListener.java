/*
 * Handles a tap on a friend in the compose screen's friend panel. The panel closes, the friend's
 * text becomes the recipient, and focus moves to the subject field.
 */
package com.melrolio.dragon.activities.letter;

import android.view.View;

import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;

class FriendSelectListener implements IListItemActionListener {
	
	final LetterComposeActivity owner;
	
	FriendSelectListener(LetterComposeActivity activity) {
		this.owner = activity;
	}
	
	public void selectFriend(Notice friend, int index, View view) {
		owner.friendListPanel.setVisibility(View.GONE);
		owner.toField.setText(friend.getText());
		// Both cursors go to the end of their field so typing continues after the filled text.
		owner.toField.setSelection(owner.toField.length());
		owner.titleField.setSelection(owner.titleField.length());
		owner.titleField.requestFocus();
	}

	public void onClickItem(Object entity, int pos, View view) {
		selectFriend((Notice) entity, pos, view);
	}
}
