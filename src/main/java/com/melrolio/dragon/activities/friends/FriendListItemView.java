/*
 * Smaller row variant that shows only the friend's name. setupView finds the label once in the
 * constructor, and updateView casts each item to Notice before filling it. The row is its own
 * click listener.
 */
package com.melrolio.dragon.activities.friends;

import android.content.Context;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class FriendListItemView extends ListItemViewTemplate {
    private TextView nameLabel = null;

    protected FriendListItemView(Context context, int resourceId) {
        super(context, resourceId);
        setupView();
    }

    /**
     * The item, listener and type go to the template before the name label is set.
     */
    public void bindFriend(Notice friend, IListItemActionListener listener, int type) {
        super.updateView(friend, listener, type);
        nameLabel.setText(friend.getText());
    }

    protected void setupView() {
        nameLabel = (TextView) findViewById(R.id.labelName);
        setOnClickListener(this);
    }

    @Override
    public void updateView(Object notice, IListItemActionListener listener, int type) {
        bindFriend((Notice)notice, listener, type);
    }

}
