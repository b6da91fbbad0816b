/*
 * Lobby screen for network battle rooms, shaped by the ROOM_TYPE intent extra, which defaults to
 * 1. On first start it sends 1304. That reply refreshes the views and sends 1403, and the first
 * 1403 reply hides the progress bar and starts periodic 1403 polls from onTick. The user picks a
 * room from the list and enters it, creates a room through a dialog, or quick-joins. A successful
 * 1401, 1402 or 1405 reply opens the waiting-room activity and finishes this one.
 */
package com.melrolio.dragon.activities.netbattle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.chat.ChatMainActivity;
import com.melrolio.dragon.activities.main.LatestChatPanel;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.GlobalChatPanel;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.NetBattleDragonItemView;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class NetBattleMainActivity extends DragonBaseActivity implements
		View.OnClickListener, ResponseListener, RoomListener,
		IListItemActionListener {
	private ImageButton backButton = null;
	private ImageButton chatButton = null;
	private GeneralButton createButton = null;
	private GeneralButton entryButton = null;
	private GeneralButton quickButton = null;
	private TextView chatMsgLabel = null;
	private TextView roomNameLabel = null;
	private LatestChatPanel latestChatPanel = null;
	private CustomFontTextView userLevelLabel = null;
	private CustomFontTextView userNameLabel = null;
	private NetBattleDragonItemView dragonItemView = null;
	/**
	 * Stays null until selectRoom runs; the entry button reads its text to decide between the
	 * password dialog and a direct join.
	 */
	NetBattleData selectedRoom = null;
	private GlobalChatPanel globalChatPanel = null;
	private ListView pvpInfoList = null;
	private TextView difficultLabel;
	private ListAdapterTemplate roomAdapter = null;
	private ImageView roomListBackground;
	/**
	 * Counted only after polling has started; onTick sends 1403 whenever it reaches a multiple of
	 * 12.
	 */
	private int tickCount = 0;
	private final int tickInterval = 12;
	/**
	 * Set by the first 1403 reply. Before that, 1403 replies and failures hide the progress bar;
	 * after it, polls leave the bar alone.
	 */
	private boolean roomInfoRequested = false;
	/**
	 * Values 2 and 3 get special views. The create dialog and onRoomChanged treat every value
	 * other than 2 like 1, while guides show only for 1.
	 */
	private int roomType = 1;

	/**
	 * when the room changed
	 * 
	 * @param room
	 */
	@Override
	public void onRoomChanged(final NetBattleData room) {
		// Level is set to 2 for type 2 rooms and to 1 otherwise before sending 1401. Type 2 sends
		// the stage id as the last argument, where other types send turn and rank. The bar is
		// hidden by the 1401 reply or its failure.
		ProgressBarHelper.show(this);
		if (roomType == 2) {
			room.setLevel(2);
			ActionDispatcher.sendActionWithArgs(this, 1401,
					room.getName(), room.getLevel(), room.getText(),
					GameState.getInstance().getEffects().getStageId());
		} else {
			room.setLevel(1);
			ActionDispatcher.sendActionWithArgs(this, 1401,
					room.getName(), room.getLevel(), room.getText(),
					room.getTurn(), room.getRank());
		}
	}

	/**
	 * A tap that fails the click check leaves the selection and the entry button unchanged.
	 */
	public void selectRoom(NetBattleData data, int index, View view) {
		if (!StringFormatter.canClick(view))
			return;
		selectedRoom = data;
		entryButton.setEnabled(true);
	}


	/**
	 * Starts the request chain with 1304 and the room type. The progress bar stays up until a
	 * failure or the first 1403 reply.
	 */
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		Logger.log("NetBattleMainActivity.java", "on executeOnceWhileStart", new Object[0]);
		ProgressBarHelper.show(this);
		ActionDispatcher.sendActionWithArgs(this, 1304, roomType);
	}

	/**
	 * Guide steps 1 and 4 show only for type 1; opening the type 1 create dialog marks step 1
	 * complete.
	 */
	@Override
	public void initGuide() {
        if(roomType == 1)
        {
		showGuide("PVP", 1);
		showGuide("PVP", 4);
        }
	}

	@Override
	public void onBackPressed() {
		// The back button in onClick also routes here, so both paths finish the activity.
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View view) {
		if (!StringFormatter.canClick(view))
			return;
		// Every button passes the click check and plays the sound before the switch on view id.
		GameSoundManager.playDefaultSound();
		switch (view.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.btnChat:
			ChatMainActivity.launch(this,false);
			break;
		case R.id.btnCreat:
			// Type 2 uses CreateRoomDialog with refreshScene; other types use CreateRoomDialog2
			// with its mode label. Both get this activity as their RoomListener.
			if (roomType == 2) {
				CreateRoomDialog createDialog = new CreateRoomDialog(this);
				createDialog.setListener(this);
				createDialog.refreshScene();
				createDialog.show();
			} else {
				CreateRoomDialog2 createDialog2 = new CreateRoomDialog2(this);
				createDialog2.setListener(this);
				createDialog2.updateModeLabel();
				createDialog2.show();
				markGuideAsComplete("PVP", 1);
			}
			break;
		case R.id.btnEntry:
			// selectedRoom must already be set by selectRoom. A room with non-empty text opens the
			// password dialog; otherwise 1402 is sent at once with the room id and an empty second
			// argument.
			if (!selectedRoom.getText().equals("")) {
				PasswordDialog passwordDialog = new PasswordDialog(this);
				passwordDialog.show();
				passwordDialog.setCallback(new PasswordConfirmListener(this));
			} else {
				ProgressBarHelper.show(this);
				ActionDispatcher.sendActionWithArgs(this, 1402, 
						selectedRoom.getId(), "");
			}
			break;
		case R.id.btnQuick:
			// Quick join sends 1405 with no arguments; its reply opens the waiting room.
			ProgressBarHelper.show(this);
			ActionDispatcher.sendAction(this, 1405);
			break;
		}
	}

	@Override
	public void onClickItem(Object item, int position, View view) {
		this.selectRoom((NetBattleData) item, position, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netbattle_main);
		// roomType must be read before setupViews, which chooses labels and backgrounds by type.
		// updateViews then fills the views from the current game state.
		roomType = getIntent().getIntExtra("ROOM_TYPE", 1);
		setupViews();
		updateViews();
	}

	@Override
	public void onFailedInUIThread(int actionId, String message,
			JSONObject json, ActionResponse response) {
		// On failure the progress bar is hidden for every listed action. For 1403 this happens
		// only before polling starts, so failed background polls leave the bar alone.
		super.onFailedInUIThread(actionId, message, json,
				response);

		switch (actionId) {
		case 1304:
			hideProgressBar();
			break;		
		case 1401:
			hideProgressBar();
			break;		
		case 1402:
			hideProgressBar();
			break;		
		case 1403:
			if (!this.roomInfoRequested)
				hideProgressBar();
			break;
		case 1405:
			hideProgressBar();
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		latestChatPanel.pause();
	}

	@Override
	public void onReceiveInUIThread(int actionId, String message,
			JSONObject json, ActionResponse response) {
		super.onReceiveInUIThread(actionId, message, json,
				response);

		switch (actionId) {
		// Chat actions 802 and 805 are handed to the global chat panel.
		case 802:
		case 805:
			globalChatPanel.onReceive(actionId, message, json,
					response);
			break;
		case 1304:
			// The 1304 reply leaves the progress bar up and chains into 1403.
			updateViews();
			ActionDispatcher.sendAction(this, 1403);
			break;			
		case 1401:
			// The 1401, 1402 and 1405 replies all open the waiting room with the room type and the
			// settings title as SCENE_ID, then finish this lobby.
			hideProgressBar();
			Intent intent = new Intent(DragonApp.requireInstance()
					.getApplicationContext(),
					NetBattleWaitingRoomActivity.class);
			intent.putExtra("ROOM_TYPE", roomType);
			intent.putExtra("SCENE_ID", GameState.getInstance().getSettings()
					.getTitle());
			startActivity(intent);
			this.finish();
			break;			
		case 1402:
			hideProgressBar();
			intent = new Intent(DragonApp.requireInstance()
					.getApplicationContext(),
					NetBattleWaitingRoomActivity.class);
			intent.putExtra("ROOM_TYPE", roomType);
			intent.putExtra("SCENE_ID", GameState.getInstance().getSettings()
					.getTitle());
			startActivity(intent);
			this.finish();
			break;			
		case 1403:
			updateViews();
			// Only the first reply hides the bar and switches polling on; later poll replies just
			// refresh.
			if (!this.roomInfoRequested) {
				hideProgressBar();
				this.roomInfoRequested = true;
			}
			break;
		case 1405:
			hideProgressBar();
			intent = new Intent(DragonApp.requireInstance()
					.getApplicationContext(),
					NetBattleWaitingRoomActivity.class);
			intent.putExtra("ROOM_TYPE", roomType);
			intent.putExtra("SCENE_ID", GameState.getInstance().getSettings()
					.getTitle());
			startActivity(intent);
			this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		latestChatPanel.resume();
	}

	@Override
	public boolean onTick(long time) {
		// Once polling is on, 1403 goes out on ticks 12, 24, 36 and so on. The chat panel is
		// ticked on every call.
		if (this.roomInfoRequested) {
			this.tickCount += 1;
			if (this.tickCount % 12 == 0) {
				ActionDispatcher.sendAction(this, 1403);
			}
		}
		this.latestChatPanel.tick();
		return super.onTick(time);
	}

	@Override
	protected void setupViews() {
		// The activity is the click listener for every button and is registered on the chat panel
		// for network replies and dialogs.
		this.latestChatPanel = ((LatestChatPanel) findViewById(R.id.latestChatPanel));
		this.backButton = ((ImageButton) findViewById(R.id.btnBack));
		this.backButton.setOnClickListener(this);
		this.chatButton = ((ImageButton) findViewById(R.id.btnChat));
		this.chatButton.setOnClickListener(this);
		this.createButton = ((GeneralButton) findViewById(R.id.btnCreat));
		this.createButton.setOnClickListener(this);
		this.entryButton = ((GeneralButton) findViewById(R.id.btnEntry));
		this.entryButton.setOnClickListener(this);
		this.quickButton = ((GeneralButton) findViewById(R.id.btnQuick));
		this.quickButton.setOnClickListener(this);
		this.quickButton.setText(getString(R.string.Pvp_Quick) + "\n"
				+ getString(R.string.Pvp_Enter));
		this.createButton.setText(getString(R.string.Pvp_Create) + "\n"
				+ getString(R.string.Pvp_Room));
		this.chatMsgLabel = ((TextView) findViewById(R.id.labelChatMsg));
		this.roomNameLabel = ((TextView) findViewById(R.id.labelRoomName));
        this.userNameLabel = ((CustomFontTextView)findViewById(R.id.labelUserName));
        this.userLevelLabel = ((CustomFontTextView)findViewById(R.id.labelUserLevel));
		this.dragonItemView = ((NetBattleDragonItemView) findViewById(R.id.itemView));
		this.globalChatPanel = ((GlobalChatPanel) findViewById(R.id.globalChatPanel));
		this.globalChatPanel.setOnNetRecevierListener(this);
		this.globalChatPanel.setOnShowDialogListener(this);
		// Type 2 shows the room-name label with the boss label and hides the difficulty label.
		if (roomType == 2) {
			roomNameLabel.setVisibility(View.VISIBLE);
			roomNameLabel.setText(GameState.getInstance().getEffects().getBossLabel());
		} else {
			roomNameLabel.setVisibility(View.INVISIBLE);
		}
		difficultLabel = ((TextView) findViewById(R.id.labelDifficult));
		if (roomType == 2) {
			difficultLabel.setVisibility(View.INVISIBLE);
		}
		this.pvpInfoList = ((ListView) findViewById(R.id.listPvpInfo));
		// The adapter gets this activity as item listener, so list taps reach onClickItem and then
		// selectRoom.
		this.roomAdapter = new NetBattleListAdapter(this, this, true);
		this.pvpInfoList.setAdapter(this.roomAdapter);
		roomListBackground = (ImageView)findViewById(R.id.roomListBg);
		// Type 3 swaps the room list background and divider drawables.
		if (roomType == 3) {
			roomListBackground.setImageResource(R.drawable.lobby_roombg2);
			pvpInfoList.setDivider(getResources().getDrawable(
					R.drawable.lobby_room2));
		}
	}

	@Override
	protected void updateViews() {
		Player localPlayer = GameState.getInstance().getPlayerInfo();
		String userName = localPlayer.getNickname();
		// The dragon is looked up by the player's nickname, not by the name shown in the label.
		// When no entry matches, the dragon view keeps its previous content.
		DragonEntity de = (DragonEntity) GameState.getInstance().getDragonsByName().get(userName);
		userNameLabel.setText(localPlayer.getName());
		userLevelLabel.setText(StringFormatter.format("Lv.%1$d", new Object[]{localPlayer.getLevel()}));
		if(de != null)
		{
			dragonItemView.updateView(de,roomType);							
		}
		// The room adapter is refilled from getBonusList on every refresh, including each poll
		// reply.
		roomAdapter.setItems(GameState.getInstance().getBonusList());
		roomAdapter.notifyDataSetChanged();
	}
}
