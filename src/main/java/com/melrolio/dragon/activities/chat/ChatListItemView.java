package com.melrolio.dragon.activities.chat;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ChatMessage;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.StringFormatter;

/**
 * Row for one ChatMessage: avatar, sender name, level and text. The whole row is the click target,
 * so a tap reaches the adapter's listener with the message.
 */
public class ChatListItemView extends ListItemViewTemplate {
	private ImageView avatarImage = null;
	private TextView nameLabel = null;
	private TextView levelLabel = null;
	private TextView contentLabel = null;

	public ChatListItemView(Context context) {
		super(context, R.layout.chat_list_item);
		setupView();
	}

	/**
	 * A type of 0 stands for icon_1000 (see ChatMessage.setType). For a private message sent by
	 * the player the name is the receiver's, as the chat handler stores it.
	 */
	public void bindMessage(ChatMessage message, IListItemActionListener listener, int position) {
		super.updateView(message, listener, position);
		if (message.getType() == 0)
			avatarImage.setImageResource(R.drawable.icon_1000);
		else
			avatarImage.setImageResource(message.getType());
		nameLabel.setText(message.getSenderName());
		levelLabel.setText(StringFormatter.format("LV.%1$d",
				new Object[] { Integer.valueOf(message.getSenderLevel()) }));
		contentLabel.setText(message.getExtra());
	}

	@Override
	protected void setupView() {
		avatarImage = (ImageView) findViewById(R.id.imgAvatar);
		nameLabel = (TextView) findViewById(R.id.labelName);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		contentLabel = (TextView) findViewById(R.id.labelContent);
		setOnClickListener(this);
	}

	@Override
	public void updateView(Object message, IListItemActionListener listener, int position) {
		bindMessage((ChatMessage) message, listener, position);
	}

}
