/*
 * Dialog that asks for a friend's name. The Add button trims the typed text, stores it as the
 * clicked view's tag and passes that view to the confirm listener, which reads the tag.
 */
package com.melrolio.dragon.activities.friends;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;

public class AddFriendDialog extends DragonBaseDialog implements
		View.OnClickListener {
	private View.OnClickListener confirmListener;

	public AddFriendDialog(Activity activity) {
		super(activity);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnAddFriend:
			EditText e = (EditText) findViewById(R.id.friendName);
			String friendName = e.getText().toString().trim();
			view.setTag(friendName);
			
			// Only a non-empty name closes the dialog, but the listener is told either way. An
			// empty name therefore leaves the dialog open while the listener reports the error.
			if (friendName.length() > 0)
				dismiss();
			confirmListener.onClick(view);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_add_dialog);

		findViewById(R.id.btnAddFriend).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
	}
}
