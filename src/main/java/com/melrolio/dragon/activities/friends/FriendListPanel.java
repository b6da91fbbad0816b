/*
 * Self-inflating panel that lists only the visible entries of GameState's event list. It is its
 * own adapter's item listener and forwards each click, cast to Notice, to the listener set through
 * setActionListener; with none set, clicks are dropped. The constructor only wires the adapter, so
 * loadFriends must be called to fill the list.
 */
package com.melrolio.dragon.activities.friends;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;

import java.util.ArrayList;

public class FriendListPanel extends RelativeLayout implements IListItemActionListener {
    private Context context = null;

    private IListItemActionListener actionListener = null;

    private ListView listView = null;
    private ListAdapterTemplate adapter = null;

    public FriendListPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this panel before setupViews, which is what lets
        // findViewById find the list.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.friend_list_panel, this);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        listView = (ListView) findViewById(R.id.listFriend);
        adapter = new FriendListAdapter(this, this);
        listView.setAdapter(adapter);
    }

    /**
     * A fresh list is built on each call, and hidden entries are left out rather than sorted last.
     * From [A visible, B hidden], only A is shown.
     */
    public void loadFriends() {
        ArrayList<Notice> items = new ArrayList<Notice>();
        ArrayList<Notice> friends = GameState.getInstance().getEventList();
        for (Notice Noticie : friends) {
            if (Noticie.isVisible())
                items.add(Noticie);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    public void notifyItemClick(Notice item, int type, View view) {
        // A null listener means the click is ignored.
        if (actionListener != null) {
        	actionListener.onClickItem(item, type, view);
        }
    }

	@Override
	public void onClickItem(Object item, int type, View view) {
		notifyItemClick((Notice)item, type, view);
	}

    public void setActionListener(IListItemActionListener listener) {
        this.actionListener = listener;
    }
}
