/*
 * Runs the chat screen as a dialog over a DragonBaseActivity, with world, private and group
 * channels, each in its own list. onCreate sets the layout, initViews wires the buttons and
 * adapters, and refreshList fills the current list from GameState's slots, indexed by ChatScope
 * ordinal. The toggles call switchChannel and the send button calls sendMessage. Results passed to
 * onReceived or onFailed re-enable input, reload the friend panel or refresh the list. List
 * touches and onTick keep the current list scrolled to its newest row unless the user is reading.
 */
package com.melrolio.dragon.activities.chat;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.friends.FriendListPanel;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.model.ChatChannels;
import com.melrolio.dragon.model.ChatMessage;
import com.melrolio.dragon.model.ChatScope;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.SendState;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.BadWordFilter;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChatDialog extends DragonBaseDialog implements View.OnClickListener, View.OnTouchListener, ChatChannels,
		IListItemActionListener {

	/**
	 * Starts at WORLD to match the currentList set in initViews; its ordinal also goes out with
	 * each message as the channel.
	 */
	private ChatScope channel = ChatScope.WORLD;
	private SendState inputState = SendState.NONE;
	/**
	 * Recipient of private messages, written by FriendSelectListener when a friend is picked,
	 * which is why it is package-private. While it is empty, private sends are dropped.
	 */
	String targetUser = "";
	/**
	 * Sender of the last tapped chat row, sent with action 1752 when the AddFriendDialog's add
	 * button is pressed.
	 */
	private String selectedUserName = "";

	private GeneralToggleButton worldToggle = null;
	private GeneralToggleButton privateToggle = null;
	private GeneralToggleButton groupToggle = null;
	GeneralButton selectButton = null;
	private GeneralButton sendButton = null;

	private ListView worldList = null;
	private ListView privateList = null;
	private ListView groupList = null;
	private ListView currentList = null;
	private EditText inputField = null;
	private ImageButton backButton = null;
	FriendListPanel friendPanel = null;

	private boolean touching = false;
	private long lastTouchTime = 0L;
	/**
	 * Set when a send completes. Because it starts at 0, the first message always passes the rate
	 * limit.
	 */
	private long lastSendTime = 0L;

	private ListAdapterTemplate worldAdapter = null;
	private ListAdapterTemplate privateAdapter = null;
	private ListAdapterTemplate groupAdapter = null;

	private DragonBaseActivity activity;
	private boolean groupChatEnabled;

	public ChatDialog(DragonBaseActivity activity, boolean groupChatEnabled) {
		super(activity);
		this.activity = activity;
		this.groupChatEnabled = groupChatEnabled;
	}
	
	private String loadString(int resid){
		return getContext().getString(resid);
	}
	
	private String loadFormattedString(int resid, Object... formatArgs){
		return getContext().getString(resid, formatArgs);
	}

	/**
	 * Shows the list for the requested channel, hides the others and reloads its adapter from the
	 * slot. Each branch runs only on an actual change, so picking the current channel leaves datas
	 * null, skips the reload and only retries the scroll.
	 */
	private void switchChannel(ChatScope channel) {
		ArrayList<ChatMessage> datas = null;
		ListAdapterTemplate adapter = null;

		if (this.channel != ChatScope.WORLD && channel == ChatScope.WORLD) {
			worldList.setVisibility(View.VISIBLE);
			privateList.setVisibility(View.GONE);
			groupList.setVisibility(View.GONE);
			selectButton.setVisibility(View.GONE);
			currentList = worldList;
			datas = GameState.getInstance().getSlots().get(ChatScope.WORLD.ordinal());
			adapter = worldAdapter;
			friendPanel.setVisibility(View.GONE);
		} else if (this.channel != ChatScope.PRIVATE && channel == ChatScope.PRIVATE) {
			worldList.setVisibility(View.GONE);
			privateList.setVisibility(View.VISIBLE);
			groupList.setVisibility(View.GONE);
			selectButton.setVisibility(View.VISIBLE);
			currentList = privateList;
			datas = GameState.getInstance().getSlots().get(ChatScope.PRIVATE.ordinal());
			adapter = privateAdapter;
		} else if (this.channel != ChatScope.GROUP && channel == ChatScope.GROUP) {
			worldList.setVisibility(View.GONE);
			privateList.setVisibility(View.GONE);
			groupList.setVisibility(View.VISIBLE);
			selectButton.setVisibility(View.GONE);
			currentList = groupList;
			datas = GameState.getInstance().getSlots().get(ChatScope.GROUP.ordinal());
			adapter = groupAdapter;
			friendPanel.setVisibility(View.GONE);
		}

		if (datas != null) {
			// Holds the slot list's lock during setItems, so code that also synchronizes on that
			// list can't change it meanwhile.
			synchronized (datas) {
				adapter.setItems(datas);
			}
			adapter.notifyDataSetChanged();
		}

		this.channel = channel;
		scrollToBottom();
	}

	// Auto-scroll is paused while the user touches the list and for 3 seconds afterwards.
	private void scrollToBottom() {
		// Example: with the finger released at t, a tick at t+2000 does nothing and one at t+3500
		// scrolls. A gap of exactly 3000 still waits, because the test is strict.
		if (currentList != null && !touching && System.currentTimeMillis() - lastTouchTime > 3000) {
			int count = currentList.getAdapter().getCount();
			if (count > 0) {
				currentList.setSelection(count - 1);
			}
		}
	}

	/**
	 * Sends action 805 with the censored text, the channel ordinal and a target, once the input
	 * passes the length and rate checks.
	 */
	private void sendMessage() {
		if (inputState == SendState.NONE) {
			String msg = inputField.getEditableText().toString().trim();

			if (msg.length() == 0) {
				inputField.setText("");
			} else if (msg.length() > 256) {
				activity.showMessage(loadFormattedString(R.string.Chat_Msg_1, msg.length() - 256), null);
			} else {
				boolean allowSend = false;
				// Subscribers may send once a second and others once every 15 seconds, counted
				// from lastSendTime. An unsubscribed retry 10000 ms after the last send gets
				// Chat_Msg_2.
				if (GameState.getInstance().getPlayerInfo().isSubscribed()) {
					if (System.currentTimeMillis() - lastSendTime > 1000) {
						allowSend = true;
					} else {
						activity.showMessage(loadString(R.string.Chat_Msg_3));
					}
				} else if (System.currentTimeMillis() - lastSendTime > 15000) {
					allowSend = true;
				} else {
					activity.showMessage(loadString(R.string.Chat_Msg_2));
				}

				if (allowSend) {
					// Without a picked recipient, a private message is cleared and nothing is
					// sent.
					if (channel == ChatScope.PRIVATE && targetUser.equals("")) {
						inputField.setText("");						
					} else {
						String target = targetUser;
						if (channel == ChatScope.GROUP)
							target = GameState.getInstance().getPendingUrl();

						ActionDispatcher
								.sendActionWithArgs(activity, 805, BadWordFilter.censor(msg), channel.ordinal(), target);

						// Both stay disabled until onMessageSent, which onReceived and onFailed
						// call for action 805, so only one send is pending at a time.
						sendButton.setEnabled(false);
						inputField.setEnabled(false);
					}
				}
			}
		}
	}

	/**
	 * The cooldown is stamped here, when the reply arrives, not when send was pressed.
	 * forceChatFetch then asks CommonMessageManager for chat right away.
	 */
	private void onMessageSent() {
		sendButton.setEnabled(true);
		inputField.setEnabled(true);
		inputField.setText("");
		lastSendTime = System.currentTimeMillis();
		CommonMessageManager.getInstance().forceChatFetch();
	}

	/**
	 * Needs the layout from onCreate, since every field comes from findViewById. Each list gets
	 * its own adapter, with this dialog as owner and row click listener, and this dialog as touch
	 * listener for auto-scroll.
	 */
	protected void initViews() {
		ToggleButtonGroup group = new ToggleButtonGroup();
		worldToggle = (GeneralToggleButton) findViewById(R.id.btnWorld);
		worldToggle.setOnClickListener(this);
		privateToggle = (GeneralToggleButton) findViewById(R.id.btnPrivate);
		privateToggle.setOnClickListener(this);
		groupToggle = (GeneralToggleButton) findViewById(R.id.btnGroup);
		groupToggle.setOnClickListener(this);
		if(!groupChatEnabled)
			groupToggle.setVisibility(View.INVISIBLE);
		
		worldToggle.setToggleButtonGroup(group);
		privateToggle.setToggleButtonGroup(group);
		groupToggle.setToggleButtonGroup(group);
		
		selectButton = (GeneralButton) findViewById(R.id.btnSelect);
		sendButton = (GeneralButton) findViewById(R.id.btnSend);
		selectButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		friendPanel = (FriendListPanel) findViewById(R.id.friendListPanel);
		friendPanel.setActionListener(new FriendSelectListener(this));
		
		inputField = (EditText) findViewById(R.id.fieldChatInput);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		worldList = (ListView) findViewById(R.id.listChatWorld);
		worldAdapter = new WorldChatAdapter(this, this);
		worldList.setAdapter(worldAdapter);

		privateList = (ListView) findViewById(R.id.listChatPrivate);
		privateAdapter = new PrivateChatAdapter(this, this);
		privateList.setAdapter(privateAdapter);

		groupList = (ListView) findViewById(R.id.listChatGroup);
		groupAdapter = new GroupChatAdapter(this, this);
		groupList.setAdapter(groupAdapter);

		worldList.setOnTouchListener(this);
		privateList.setOnTouchListener(this);
		groupList.setOnTouchListener(this);

		// Selecting the world toggle and list here matches the initial channel, so the first
		// refreshList fills the world list.
		group.onChangeState(worldToggle);
		currentList = worldList;
		
		View parent = (View)worldToggle.getParent().getParent().getParent();
		parent.setBackgroundColor(0xAF000000);
	}

	/**
	 * A failed send still ends the disabled state and starts the cooldown.
	 */
	public void onFailed(int action, String errCode, JSONObject args, ActionResponse ar) {
		if (action == 805)
			onMessageSent();
	}

	/**
	 * Opens an AddFriendDialog for the row's sender with this dialog as its handler, so the
	 * dialog's add button arrives in onClick as R.id.btnAdd.
	 */
	public void onUserClicked(ChatMessage chatMessage, int position, View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		AddFriendDialog dialog = new AddFriendDialog(activity);
		dialog.show();
		dialog.setUser(chatMessage.getSenderName(), this);
		selectedUserName = chatMessage.getSenderName();
	}

	public boolean onTick(long dt) {
		scrollToBottom();
		return false;
	}

	/**
	 * Reloads whichever list is current, and returns early if currentList matches none of the
	 * three lists.
	 */
	protected void refreshList() {
		ArrayList<ChatMessage> datas = null;
		ListAdapterTemplate adapter = null;

		if (currentList == worldList) {
			datas = GameState.getInstance().getSlots().get(ChatScope.WORLD.ordinal());
			adapter = worldAdapter;
		} else if (currentList == privateList) {
			datas = GameState.getInstance().getSlots().get(ChatScope.PRIVATE.ordinal());
			adapter = privateAdapter;
		} else if (currentList == groupList) {
			datas = GameState.getInstance().getSlots().get(ChatScope.GROUP.ordinal());
			adapter = groupAdapter;
		} else {
			return;
		}

		synchronized (datas) {
			adapter.setItems(datas);
		}
		adapter.notifyDataSetChanged();
		scrollToBottom();
	}

	/**
	 * Action 805 ends a send. 1752 and 1751 reload the friend panel only while it is open on the
	 * private channel, and 802 refreshes the list.
	 */
	public void onReceived(int action, String errCode, JSONObject attachment, ActionResponse responseInfo) {
		if (action == 805)
			onMessageSent();
		else if(action == 1752) {
			if (channel == ChatScope.PRIVATE && friendPanel.getVisibility() == View.VISIBLE)
				friendPanel.loadFriends();
		}
		else if(action == 1751) {
			if (channel == ChatScope.PRIVATE && friendPanel.getVisibility() == View.VISIBLE)
				friendPanel.loadFriends();
		}
		else if (action == 802)
			refreshList();
	}

	@Override
	public void onClick(View view) {
		if(!StringFormatter.isClickAllowed(view))
			return;
		
		GameSoundManager.playDefaultSound();
		
		switch (view.getId()) {
			case R.id.btnBack: {
				dismiss();
				break;
			}
			case R.id.btnAdd: {
				ProgressBarHelper.show(activity);
				ActionDispatcher.sendActionWithArgs(activity, 1752, selectedUserName);
				break;
			}
			case R.id.btnSend: {
				sendMessage();
				break;
			}
			case R.id.btnWorld: {
				switchChannel(ChatScope.WORLD);
				break;
			}
			case R.id.btnPrivate: {
				switchChannel(ChatScope.PRIVATE);
				break;
			}
			case R.id.btnGroup: {
				switchChannel(ChatScope.GROUP);
				break;
			}
			// Opening the panel loads friends and also sends action 1751; onReceived then reloads
			// the panel again for that action while it stays open.
			case R.id.btnSelect: {
				if(friendPanel.getVisibility() == View.GONE) {
					friendPanel.setVisibility(View.VISIBLE);
					friendPanel.loadFriends();
					ActionDispatcher.sendAction(activity, 1751);					
				} else if(friendPanel.getVisibility() == View.VISIBLE){
					friendPanel.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

	@Override
	public void onClickItem(Object item, int position, View v) {
		onUserClicked((ChatMessage) item, position, v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main);
		initViews();
		refreshList();
	}

	/**
	 * Returns false so the list still receives the touch and scrolls; only the timing fields
	 * change.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			touching = true;
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL) {
			touching = false;
			lastTouchTime = System.currentTimeMillis();
		}

		return false;
	}
}
