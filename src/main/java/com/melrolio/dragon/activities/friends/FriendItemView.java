/*
 * List row for one friend entry. The constructor looks up the child views once, and each
 * updateView call casts the item to Notice and refills the row. The row registers itself as its
 * own click listener, so taps go through the template's click handling.
 */
package com.melrolio.dragon.activities.friends;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.StringFormatter;

public class FriendItemView extends ListItemViewTemplate {
	private FadableImgButton itemButton = null;
	private TextView nameLabel = null;
	private TextView levelLabel = null;
	private ImageView modeImage = null;
	private ViewGroup itemLayout = null;

	protected FriendItemView(Context context, int resourceId) {
		super(context, resourceId);
		setupView();
	}

	/**
	 * The item, listener and type go to the template first. The mode image is friend_mode_a for
	 * visible entries and friend_mode_b otherwise. For striping, type 4 gets no background
	 * (resource 0 clears it) and type 5 gets friend_listbg.
	 */
	public void bindFriend(Notice friend, IListItemActionListener listener,
			int type) {
		super.updateView(friend, listener, type);
		if (friend.isVisible()) {
			modeImage.setImageResource(R.drawable.friend_mode_a);
		} else {
			modeImage.setImageResource(R.drawable.friend_mode_b);
		}

		nameLabel.setText(friend.getText());
		levelLabel.setText(StringFormatter.format("LV.%1$d",
				new Object[] { Integer.valueOf(friend.getCount()) }));
		// Alternate row backgrounds
		if (type % 2 == 0)
			itemLayout.setBackgroundResource(0);
		else
			itemLayout.setBackgroundResource(R.drawable.friend_listbg);

	}

	/**
	 * This runs from the constructor, after the superclass constructor has returned. If any id is
	 * missing, the later setters in bindFriend will throw.
	 */
	protected void setupView() {
		itemButton = (FadableImgButton) findViewById(R.id.btnItem);
		nameLabel = (TextView) findViewById(R.id.labelName);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		modeImage = (ImageView) findViewById(R.id.imgFriendMode);
		itemLayout = (ViewGroup) findViewById(R.id.layoutItem);
		setOnClickListener(this);
	}

	@Override
	public void updateView(Object notice, IListItemActionListener listener,
			int type) {
		bindFriend((Notice) notice, listener, type);
	}

}
