/*
 * Popup for one friend row. showFriend fills in the name, the level label and which buttons
 * appear. Each of the write, action and delete views dismisses the dialog before handing the click
 * to the listener given to showFriend. That listener tells the buttons apart by view id.
 * showFriend must run before any button is clicked, since actionListener starts null.
 */
package com.melrolio.dragon.activities.friends;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.StringFormatter;

public class FriendActionDialog extends DragonBaseDialog implements
		View.OnClickListener {
	private GeneralButton writeButton = null;
	private GeneralButton actionButton = null;
	private GeneralButton closeButton = null;

	private FadableImgButton itemButton = null;
	private TextView nameLabel = null;
	private TextView levelLabel = null;

	private View.OnClickListener actionListener = null;

	private ImageView deleteImage;

	public FriendActionDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.friend_dialog);
		initViews();
	}

	private void initViews() {
		writeButton = (GeneralButton) findViewById(R.id.btnWrite);
		writeButton.setOnClickListener(this);
		actionButton = (GeneralButton) findViewById(R.id.btnAction);
		actionButton.setOnClickListener(this);
		closeButton = (GeneralButton) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
		itemButton = (FadableImgButton) findViewById(R.id.btnItem);
		nameLabel = (TextView) findViewById(R.id.labelName);
		levelLabel = (TextView) findViewById(R.id.labelLevel);

		deleteImage = (ImageView) findViewById(R.id.imgDelete);
		deleteImage.setOnClickListener(this);
	}

	/**
	 * For a friend whose count is 7, the level label reads LV.7. A btnType of 0 labels the action
	 * button as delete yet hides it, leaving the delete image. Any other value labels it as add
	 * and removes the delete image from the layout.
	 */
	public void showFriend(Notice friend, View.OnClickListener listener, int btnType) {
		actionListener = listener;
		nameLabel.setText(friend.getText());
		levelLabel.setText(StringFormatter.format("LV.%1$d",
				new Object[] { Integer.valueOf(friend.getCount()) }));
		if (btnType == 0) {
			actionButton.setText(getContext().getText(R.string.Friend_Del));
			actionButton.setVisibility(View.INVISIBLE);
		} else {
			actionButton.setText(getContext().getText(R.string.Friend_Add));
			deleteImage.setVisibility(View.GONE);
		}

	}

	public void onClick(View view) {
		// The sound plays for every click, including the close button and ids not matched below.
		GameSoundManager.playDefaultSound();
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btnClose:
			dismiss();
			break;
		case R.id.btnWrite:
			dismiss();
			actionListener.onClick(view);
			break;
		case R.id.btnAction:
			dismiss();
			actionListener.onClick(view);
			break;
		case R.id.imgDelete:
			dismiss();
			actionListener.onClick(view);
			break;
		}
	}
}
