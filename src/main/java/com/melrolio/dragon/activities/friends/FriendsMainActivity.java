/*
 * Runs the friends screen with two lists: friends from GameState's event list and random players
 * from getRandomFriends. Both are sorted visible-first, and the tab buttons show one at a time.
 * Tapping a row stores it in selectedFriend and opens a FriendActionDialog whose buttons route
 * back into onClick, where they become action 1752 or 1753 or a move to the letter screen. Every
 * reply or failure hides the progress bar, and replies also rebuild both lists. setupViews must
 * run before updateViews and showList.
 */
package com.melrolio.dragon.activities.friends;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.letter.LetterMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Notice;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FriendsMainActivity extends DragonBaseActivity
		implements View.OnClickListener, ResponseListener, IListItemActionListener {
	private ImageButton backButton = null;

	private GeneralToggleButton friendsTab = null;
	private GeneralToggleButton randomTab = null;

	private ListView friendsListView = null;
	private ListView randomListView = null;
	private ListView currentListView = null;

	private ListAdapterTemplate friendsAdapter = null;
	private ListAdapterTemplate randomAdapter = null;
	/**
	 * The row tapped last in either list. The dialog buttons, the confirm listeners and the write
	 * action all read it, so onFriendClicked must set it before any of them fires.
	 */
	Notice selectedFriend = null;

	// Visible entries first, then the rest, each keeping their order
	private List sortFriends(List list) {
		// Two passes over the input build a new list and leave the input untouched, so [A visible,
		// B hidden, C visible] becomes [A, C, B]. Every item must be a Notice or the cast throws.
		List tmpList = new ArrayList();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Notice investor = (Notice) iterator.next();
			if (investor.isVisible())
				tmpList.add(investor);
		}
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Notice investor = (Notice) iterator.next();
			if (!investor.isVisible())
				tmpList.add(investor);
		}
		return tmpList;
	}

	/**
	 * Hides the old list, then points currentListView at the new one and shows it. Passing the
	 * list already on screen leaves it visible, because the show comes last.
	 */
	private void showList(ListView listview) {
		currentListView.setVisibility(View.INVISIBLE);
		currentListView = listview;
		currentListView.setVisibility(View.VISIBLE);
	}

	public void onFriendClicked(Notice friend, int type, View view) {
		// Clicks that isValidClick rejects open no dialog and leave selectedFriend unchanged.
		if (StringFormatter.isValidClick(view)) {
			Logger.log("FriendsMainActivity.java", "on click friend: "
					+ friend.getText(), new Object[0]);
			selectedFriend = friend;
			FriendActionDialog actionDialog = new FriendActionDialog(this);
			actionDialog.show();
			// The dialog is shown before showFriend fills it. Type 0 is the friends-tab layout and
			// type 1 the random-tab layout. The activity is passed as the listener, so the
			// dialog's buttons arrive in onClick.
			if (currentListView == friendsListView)
				actionDialog.showFriend(friend, this, 0);
			else if (currentListView == randomListView)
				actionDialog.showFriend(friend, this, 1);
		}

	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		if (!GameState.getInstance().hasBuffFlag(1751)) {
			ProgressBarHelper.show(this);
			ActionDispatcher.sendAction(this, 1751);
		}
		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1754);
	}

	@Override
	public void onClick(View view) {
		// Clicks that isValidClick rejects return before the sound plays.
		if (!StringFormatter.isValidClick(view))
			return;

		GameSoundManager.playDefaultSound();
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// The friends tab shows the invite button and hides refresh; the random tab below does the
		// opposite.
		case R.id.btnFriends:
			showList(friendsListView);
			setViewVisibility(R.id.btnInvite, View.VISIBLE);
			setViewVisibility(R.id.btnRefresh, View.INVISIBLE);
			break;
		case R.id.btnRandom:
			showList(randomListView);
			setViewVisibility(R.id.btnInvite, View.INVISIBLE);
			setViewVisibility(R.id.btnRefresh, View.VISIBLE);
			break;
		// Reached from the dialog's action button. On the friends tab, removal waits for a confirm
		// dialog. On the random tab, the add request 1752 goes out at once with the selected name.
		case R.id.btnAction:
			if (currentListView == friendsListView) {
				showConfirmDialog(getString(R.string.Friend_delete_text),
						new RemoveFriendDialogListener(this));
			} else if (currentListView == randomListView) {
				showProgressBar();
				ActionDispatcher.sendActionWithArgs(this,
						1752, selectedFriend.getText());
			}
			break;
		// Refresh asks only for the list on screen: 1751 for friends, 1754 for random.
		case R.id.btnRefresh:
			if (currentListView == friendsListView) {
				ProgressBarHelper.show(this);
				ActionDispatcher.sendAction(this, 1751);
			} else if (currentListView == randomListView) {
				ProgressBarHelper.show(this);
				ActionDispatcher.sendAction(this, 1754);
			}
			break;
		// Passes the selected name to the letter screen as writeTo and closes this screen.
		case R.id.btnWrite:
			Bundle bundle = new Bundle();
			bundle.putString("writeTo", selectedFriend.getText());
			startActivity(LetterMainActivity.class, bundle);
			finish();
			break;
		// Comes from AddFriendDialog, which puts the trimmed name in the view's tag. An empty name
		// shows an error while that dialog stays open. A non-empty name is sent as 1752 without
		// showing the progress bar.
		case R.id.btnAddFriend:
			String name = (String) view.getTag();
			if (name.length() == 0) {
				showMessage(getString(R.string.Firend_error_3));
				break;
			}
			ActionDispatcher
					.sendActionWithArgs(this, 1752, name);
			break;
		// Reached from the dialog's delete image, which only the friends tab shows; removal still
		// waits for confirmation.
		case R.id.imgDelete:
			showConfirmDialog(getString(R.string.Friend_delete_text),
					new DeleteFriendDialogListener(this));
			break;
		// The activity is the add dialog's confirm listener, so that dialog's Add button returns
		// here as the btnAddFriend case.
		case R.id.btnInvite:
			AddFriendDialog addFriendDialog = new AddFriendDialog(this);
			addFriendDialog.setConfirmListener(this);
			addFriendDialog.show();
			break;
		}
	}

	@Override
	public void onClickItem(Object item, int type, View view) {
		onFriendClicked((Notice) item, type, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_main);
		setupViews();
		updateViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onFailedInUIThread(int actionCode, String id, JSONObject params,
			ActionResponse response) {
		super.onFailedInUIThread(actionCode, id, params, response);
		// A failure only clears the progress bar; both lists keep their current contents.
		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int type, String actionCode,
			JSONObject params, ActionResponse response) {
		super.onReceiveInUIThread(type, actionCode, params, response);
		hideProgressBar();
		// Every reply rebuilds both lists from the current GameState.
		updateViews();
		// After an add (1752), the random list is requested again with 1754 and a success message
		// is shown.
		if (type == 1752) {
			ProgressBarHelper.show(this);
			ActionDispatcher.sendAction(this, 1754);
			showMessage(getString(R.string.Firend_succeed_1));
		}
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		setViewOnClickListener(R.id.btnInvite, this);
		setViewOnClickListener(R.id.btnRefresh, this);

		// Both tabs share one ToggleButtonGroup. The onChangeState(friendsTab) call below marks
		// the friends tab as the starting tab, matching currentListView.
		ToggleButtonGroup tabbuttonGroup = new ToggleButtonGroup();
		friendsTab = (GeneralToggleButton) findViewById(R.id.btnFriends);
		friendsTab.setOnClickListener(this);
		randomTab = (GeneralToggleButton) findViewById(R.id.btnRandom);
		randomTab.setOnClickListener(this);
		friendsTab.setToggleButtonGroup(tabbuttonGroup);
		randomTab.setToggleButtonGroup(tabbuttonGroup);

		friendsListView = (ListView) findViewById(R.id.listFriends);
		friendsAdapter = new FriendsAdapter(this, this);
		friendsListView.setAdapter(friendsAdapter);

		randomListView = (ListView) findViewById(R.id.listRandom);
		randomAdapter = new RandomFriendsAdapter(this, this);
		randomListView.setAdapter(randomAdapter);

		tabbuttonGroup.onChangeState(friendsTab);

		// The friends list is the starting list, and showList depends on this field being set
		// here.
		currentListView = friendsListView;
	}

	@Override
	protected void updateViews() {
		// Reads both lists fresh from GameState on each call. Hidden entries stay in and are
		// sorted after visible ones, unlike FriendListPanel, which drops them.
		List list;
		list = GameState.getInstance().getEventList();
		list = sortFriends(list);
		friendsAdapter.setItems(list);
		friendsAdapter.notifyDataSetChanged();

		list = GameState.getInstance().getRandomFriends();
		list = sortFriends(list);
		randomAdapter.setItems(list);
		randomAdapter.notifyDataSetChanged();
	}

	public FriendsMainActivity() {
	}
}
