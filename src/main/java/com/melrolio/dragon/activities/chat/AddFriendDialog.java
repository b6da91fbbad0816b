/*
 * Shows a dialog naming one chat user, with an add button and a close button. setUser fills the
 * label through StringFormatter and stores the owner's handler. Close only dismisses, while add
 * dismisses and then passes the click on to that handler.
 */
package com.melrolio.dragon.activities.chat;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

public class AddFriendDialog extends DragonBaseDialog implements View.OnClickListener {
	private GeneralButton addButton = null;
	private GeneralButton closeButton = null;
	private TextView contentLabel = null;
	/**
	 * Receives the add button's view, so the owner sees R.id.btnAdd in its own onClick.
	 */
	private View.OnClickListener callback = null;

	public AddFriendDialog(Activity owner) {
		super(owner);
		setContentView(R.layout.chat_add_friend_dialog);
		bindViews();
	}

	private void bindViews() {
		addButton = (GeneralButton)findViewById(R.id.btnAdd);
		addButton.setOnClickListener(this);
		closeButton = (GeneralButton)findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		contentLabel = (TextView)findViewById(R.id.labelContent);
	}

	public void setUser(String user, View.OnClickListener handler) {
		callback = handler;
		contentLabel.setText(StringFormatter.format(getContext().getString(R.string.handle_text), 
				new Object[] {user}));
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch(v.getId()) {
			case R.id.btnClose: {
				dismiss();
				break;
			}
			case R.id.btnAdd: {				
				dismiss();
				// callback is used without a check, so setUser must run before the add button can
				// be pressed.
				callback.onClick(v);
				break;
			}
		}		
	}	
}
