/*
 * Runs the waiting room of a network battle, PVP or PVE as chosen by the ROOM_TYPE extra, and
 * moves the room through its start sequence by chaining server requests. Each request goes out
 * through sendRequestDelayed, and each reply arrives in onReceiveInUIThread or onFailedInUIThread,
 * which switch on the action id, update the RoomStatus in state and often send the next request.
 * onTick polls the room every second tick while state is not NONE, and the 1504 reply redraws
 * slots, buttons and the countdown. Setting state to NONE stops the polling and makes most later
 * replies be ignored; the 1600 reply launches the game activity.
 */
package com.melrolio.dragon.activities.netbattle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.Dragon;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.chat.ChatMainActivity;
import com.melrolio.dragon.activities.friends.FriendListPanel;
import com.melrolio.dragon.activities.main.LatestChatPanel;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.model.PveStage2;
import com.melrolio.dragon.model.SessionState;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.GlobalChatPanel;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.NativeImageButton;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetBattleWaitingRoomActivity extends DragonBaseActivity implements View.OnClickListener,
		ResponseListener, IListItemActionListener {
	private Handler handler = new Handler();
	/**
	 * WAITING before the start sequence, START while it runs, NONE once the room is being left or
	 * the game is launching.
	 */
	private RoomStatus state = RoomStatus.WAITING;
	/**
	 * Counts ticks so that onTick refreshes the room only on even counts; the 1509 reply resets it
	 * to 0.
	 */
	private int tickCount = 0;
	/**
	 * Wall-clock end time in milliseconds of the 30 second countdown, or 0 when none is running.
	 */
	private long countdownEnd;

	private GlobalChatPanel chatPanel = null;
	private NativeImageButton backButton = null;
	private ImageButton chatButton = null;
	private GeneralButton helpButton = null;
	private GeneralButton inviteButton = null;
	private GeneralButton startButton = null;
	private LatestChatPanel latestChatPanel = null;
	private TextView roomTitleLabel = null;
	private TextView difficultyLabel = null;
	private TextView modeLabel;
	private CustomFontTextView timerLabel = null;
	FriendListPanel friendListPanel = null;
	/**
	 * Fixed four slot views; updateViews fills them in order from the room's player list.
	 */
	private NetBattleSlotItemView[] slotItems = new NetBattleSlotItemView[4];

	private int roomType = 1;
	private ImageView mapImage;
	/**
	 * Scene id from the SCENE_ID extra, used for the PVE map image and passed with request 1617.
	 */
	private String sceneId;

	/**
	 * A delay of 0 or less runs the task at once on the calling thread; otherwise it is posted to
	 * this activity's Handler and runs on the UI thread later.
	 */
	void sendRequestDelayed(long delay, int actionId, Object... args) {
		Runnable requestTask = new NetBattleRequestTask(this, actionId, args);
		if (delay <= 0) {
			requestTask.run();
		} else {
			handler.postDelayed(requestTask, delay);
		}
	}

	private void refreshRoom(boolean showProgressBar) {
		if (showProgressBar)
			showProgressBar();
		// The reply to 1504 is handled in onReceiveInUIThread, which redraws the room and hides
		// the progress bar.
		ActionDispatcher.sendAction(this, 1504);
	}

	/**
	 * Clears the countdown, except in PVE rooms.
	 */
	private void resetCountdown() {
		if (roomType != 2) {
			countdownEnd = 0;
			updateCountdownView();
		}
	}

	/**
	 * Leaves the room after being kicked out.
	 */
	private void onKicked(boolean loginRequired) {
		// Skipped while finishing, so a second kick reply cannot show a second message.
		if (!isFinishing()) {
			// NONE stops the polling in onTick and makes later replies other than 1751, 802, 805
			// and 1503 be ignored.
			state = RoomStatus.NONE;
			resetCountdown();
			showMessage(getString(R.string.WaitingRoom_beKicked),
					new ReturnOrLoginDialogListener(this, loginRequired));
		}
	}

	/**
	 * Start counting down 30 seconds.
	 */
	private void startCountdown() {
		// Does nothing in PVE rooms or while a countdown is already set, so repeated 1504 replies
		// in round 2 keep the original end time.
		if (roomType != 2 && countdownEnd <= 0) {
			int countdownInSeconds = 30;
			countdownEnd = System.currentTimeMillis() + countdownInSeconds * 1000;
			updateCountdownView();
		}
	}

	private void updateCountdownView() {
		// A zero end time hides the label; visibility is set only when it differs, so per-tick
		// calls leave an unchanged view alone.
		if (countdownEnd == 0) {
			if (timerLabel.getVisibility() != View.INVISIBLE) {
				timerLabel.setVisibility(View.INVISIBLE);
			}
		} else {
			long remainingTime = countdownEnd - System.currentTimeMillis();
			// Rounds up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 = 2, 1 ms gives
			// 1, and an overrun of 500 ms gives 499 / 1000 = 0, so the label never shows a
			// negative number.
			remainingTime = Math.max(0, (remainingTime + 999) / 1000);
			timerLabel.setText(remainingTime + " s");
			if (timerLabel.getVisibility() != View.VISIBLE) {
				timerLabel.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isCountdownExpired() {
		// With no countdown set this reports false, so the retry loops that check it keep going.
		if (countdownEnd <= 0)
			return false;
		return countdownEnd < System.currentTimeMillis();
	}

	/**
	 * Disables the buttons while a request is in flight; updateButtons turns them back on from the
	 * reply or the failure handler.
	 */
	private void disableButtons() {
		startButton.setEnabled(false);
		backButton.setEnabled(false);
		inviteButton.setEnabled(false);
	}

	/**
	 * Derives the three buttons from state and the room's isFinished flag; chat is left to the
	 * 1504 reply.
	 */
	private void updateButtons() {
		boolean backButtonEnabled = true;
		boolean startButtonEnabled = true;
		NetBattleData room = GameState.getInstance().getSettings();
		if (state == RoomStatus.WAITING) {
			// In WAITING the start button reads Confirm when isFinished is set and Ready
			// otherwise, and invite is allowed.
			startButton.setText(room.isFinished() ? R.string.Room_Confirm : R.string.Room_Ready);
			startButtonEnabled = true;
			backButtonEnabled = true;
			inviteButton.setEnabled(true);
		} else {
			startButton.setText(R.string.Room_Cancel);
			// Outside WAITING the button offers Cancel, and both start and back are enabled only
			// when isFinished is not set.
			startButtonEnabled = !room.isFinished();
			backButtonEnabled = !room.isFinished();
			inviteButton.setEnabled(false);
		}
		startButton.setEnabled(startButtonEnabled);
		backButton.setEnabled(backButtonEnabled);
	}

	final void openMainActivity() {
		Intent mainActivityIntent = new Intent(this, NetBattleMainActivity.class);
		// CLEAR_TOP returns to an existing NetBattleMainActivity in the task instead of stacking a
		// new one, and the room type is passed back with it.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainActivityIntent.putExtra("ROOM_TYPE", roomType);
		startActivity(mainActivityIntent);
		finish();
	}

	/**
	 * Acts only when the start button is enabled, so clicks while disableButtons is in effect send
	 * nothing.
	 */
	private void onStartClicked() {
		if (startButton.isEnabled()) {
			NetBattleData room = GameState.getInstance().getSettings();
			switch (state) {
			case WAITING:
				// With isFinished set, 1500 is sent only when allPlayersReady passes; otherwise a
				// message is shown and the buttons stay as they were.
				if (room.isFinished()) {
					if (allPlayersReady()) {
						sendRequestDelayed(0, 1500);
					} else {
						showMessage(getString(R.string.Room_NotReady));
						return;
					}
				} else {
					// Without isFinished the click sends 1501 with argument 1, whose reply with
					// READY 1 moves state to START.
					sendRequestDelayed(0, 1501, 1);
				}
				break;
			case START:
				// In START only a room without isFinished sends 1501 with argument 0; with it set,
				// nothing is sent yet the buttons are still disabled below.
				if (!room.isFinished()) {
					sendRequestDelayed(0, 1501, 0);
				}
				break;
			// In NONE the method returns before disableButtons.
			default:
				return;
			}
			disableButtons();
		}
	}

	/**
	 * Only slots whose isFinished is set must also be active; other slots are skipped, and an
	 * empty player list counts as ready.
	 */
	private boolean allPlayersReady() {
		ArrayList<SessionState> slots = GameState.getInstance().getSettings().getPlayers();
		for (SessionState slot : slots) {
			if (slot.isFinished()) {
				if (!slot.isActive()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reached from a click on a slot view; kicking is offered only while state is WAITING.
	 */
	public void onKickRequested(final SessionState slot, int position, View view) {
		if (state != RoomStatus.WAITING) {
			return;
		}

		NetBattleData room = GameState.getInstance().getSettings();
		// Requires isFinished on both the room and the slot, and a slot token that differs from
		// the local player's name, so the player is never offered to kick themselves.
		if (room.isFinished() && slot.isFinished()
				&& !slot.getToken().equals(GameState.getInstance().getPlayerInfo().getName())) {
			if (StringFormatter.isValidClick(view)) {
				showConfirmDialog(getString(R.string.Kick_Msg_2, slot.getToken()), //
						getString(R.string.Kick_Msg_3), //
						getString(R.string.Kick_Msg_4), //
						new ConfirmActionDialogListener(this, slot));
			}
		}
	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();

		// Fetches the room with a progress bar and also sends 1751, whose reply reloads the friend
		// panel if it is visible.
		refreshRoom(true);
		ActionDispatcher.sendAction(this, 1751);
	}

	@Override
	public void initGuide() {
		if (roomType == 1)
			showGuide("PVP", 3);
	}

	@Override
	public void onBackPressed() {
		// A disabled back button ignores the press, which keeps it from firing while a request is
		// in flight.
		if (backButton.isEnabled()) {
			switch (state) {
			case NONE:
				openMainActivity();
				break;
			case WAITING:
			case START:
				// State goes to NONE before 1503 is sent so replies arriving meanwhile are
				// ignored; a 1503 failure restores WAITING.
				state = RoomStatus.NONE;
				sendRequestDelayed(0, 1503);
				break;
			default:
				return;
			}
			disableButtons();
		}
	}

	@Override
	public void onClick(View v) {
		if (StringFormatter.isValidClick(v)) {
			GameSoundManager.playDefaultSound();
			switch (v.getId()) {
			case R.id.btnHelp:
				HelpDialog dialog = new HelpDialog(this, R.string.Help_Text);
				dialog.show();
				break;
			case R.id.btnInvite:
				// Toggles the friend panel between GONE and VISIBLE, loading friends and sending
				// 1751 only when opening it.
				if (friendListPanel.getVisibility() == View.GONE) {
					friendListPanel.setVisibility(View.VISIBLE);
					friendListPanel.loadFriends();
					ActionDispatcher.sendAction(this, 1751);
				} else if (friendListPanel.getVisibility() == View.VISIBLE) {
					friendListPanel.setVisibility(View.GONE);
				}
				break;
			case R.id.btnStart:
				onStartClicked();
				// The start tip of the PVP guide is marked done on any click of the start button
				// in a PVP room, even one that sent nothing.
				if (roomType == 1) {
					markGuideAsComplete("PVP", 3);
				}
				break;
			case R.id.btnChat:
				ChatMainActivity.launch(this, true);
				break;
			case R.id.btnBack:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClickItem(Object data, int position, View view) {
		onKickRequested((SessionState) data, position, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.netbattle_waitingroom);
		// 1: PVP, 2: PVE
		roomType = getIntent().getIntExtra("ROOM_TYPE", 1);
		sceneId = getIntent().getStringExtra("SCENE_ID");
		// Clears every slot's active flag before the first updateViews, so the slots are drawn
		// without their earlier ready state.
		if (getIntent().getBooleanExtra("CLEAR_READY_STATE", false)) {
			ArrayList<SessionState> slots = GameState.getInstance().getSettings().getPlayers();
			for (SessionState slot : slots)
				slot.setActive(false);
		}
		// setupViews must run before updateViews, because updateViews uses the views that
		// setupViews looks up.
		setupViews();
		updateViews();
		setAcceptInvite(false);
	}

	@Override
	public void onFailedInUIThread(int actionId, String msgType, JSONObject json,
			ActionResponse response) {
		// Errors 106 and 203 are checked before the action id, so either one leaves the room from
		// any request; only 106 asks for a new login.
		if (response.errorCode == 106) {
			onKicked(true);
		} else if (response.errorCode == 203) {
			Logger.log("NetBattleWaitingRoomActivity.java", "You have been kick out from the room.");
			onKicked(false);
		} else if (actionId == 1503) { // Leaving the room failed.
			super.onFailedInUIThread(actionId, msgType, json, response);
			state = RoomStatus.WAITING;
			hideProgressBar();
			updateButtons();
		} else if (state != RoomStatus.NONE) {
			switch (actionId) {
			case 1504:
				super.onFailedInUIThread(actionId, msgType, json, response);
				break;
			case 805:
				super.onFailedInUIThread(actionId, msgType, json, response);
				break;
			case 1506: {
				// Error 213 on 1506 is retried every 2 seconds until the countdown has passed, and
				// 1507 is sent instead once it has.
				if (response.errorCode != 213) {
					super.onFailedInUIThread(actionId, msgType, json, response);
				} else {
					if (isCountdownExpired()) {
						sendRequestDelayed(0, 1507);
					} else {
						sendRequestDelayed(2000, actionId);
					}
				}
				break;
			}
			case 1507:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				break;
			case 1505:
				// With isFinished set, a 1505 failure returns the room to WAITING; otherwise 1505
				// is retried every 2 seconds until the countdown has passed, and indefinitely
				// while no countdown is set.
				if (GameState.getInstance().getSettings().isFinished()) {
					state = RoomStatus.WAITING;
					updateButtons();
					break;
				}

				if (!isCountdownExpired())
					sendRequestDelayed(2000, actionId);
				break;
			case 1500:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				updateButtons();
				break;
			case 1501:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				updateButtons();
				break;
			case 1600:
				// Error 301 on 1600 is retried every 2 seconds with no limit; other errors go to
				// the base handler.
				if (response.errorCode != 301) {
					super.onFailedInUIThread(actionId, msgType, json, response);
					break;
				}
				sendRequestDelayed(2000, actionId);
				break;
			case 1617:
				hideProgressBar();
				super.onFailedInUIThread(actionId, msgType, json, response);
				// A failed 1617 returns to WAITING only when isFinished is set; otherwise state
				// stays as it was and updateButtons draws it.
				if (GameState.getInstance().getSettings().isFinished()) {
					state = RoomStatus.WAITING;
				}
				updateButtons();
				break;
			case 1606:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				break;
			case 1613:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				break;
			case 1509:
				super.onFailedInUIThread(actionId, msgType, json, response);
				hideProgressBar();
				break;
			case 1511:
				super.onFailedInUIThread(actionId, msgType, json, response);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		latestChatPanel.pause();
	}

	@Override
	public void onReceiveInUIThread(int actionId, String msgType, JSONObject json,
			ActionResponse response) {
		// 1751, the chat replies 802 and 805, and 1503 are handled whatever the state, so leaving
		// the room still finishes after state is set to NONE.
		if (actionId == 1751) {
			if (friendListPanel.getVisibility() == View.VISIBLE) {
				friendListPanel.loadFriends();
			}
		} else if (actionId == 805 || actionId == 802) {
			chatPanel.onReceive(actionId, msgType, json, response);
		} else if (actionId == 1503) {
			openMainActivity();
		} else if (state != RoomStatus.NONE) {
			// A 1212 reply only triggers a fresh room fetch and skips the base handler.
			if (actionId == 1212) {
				hideProgressBar();
				refreshRoom(true);
			} else {
				super.onReceiveInUIThread(actionId, msgType, json, response);
				switch (actionId) {
				case 1504:
					NetBattleData room = GameState.getInstance().getSettings();
					// Rounds other than 0 and 2 change neither state nor buttons but still redraw
					// the views below.
					switch (room.getRound()) {
					case 0:
						chatButton.setEnabled(true);
						if (room.isFinished())
						{
							// Round 0 puts a room with isFinished back to WAITING; a room without
							// it keeps its state, so a player already in START stays there.
							state = RoomStatus.WAITING;
						}

						resetCountdown();
						updateButtons();
						break;
					case 2:
						// Round 2 starts the countdown and locks chat, and for a room without
						// isFinished also locks start, back and invite.
						chatButton.setEnabled(false);
						startCountdown();

						if (!room.isFinished())
							disableButtons();
						break;
					default:
						break;
					}

					hideProgressBar();
					updateViews();
					break;
				case 1501:
					hideProgressBar();
					JSONObject obj = json;
					int flag = 0;
					try {
						// A missing READY key is swallowed and leaves flag at 0, which is handled
						// as not ready.
						flag = obj.getInt("READY");
					} catch (JSONException e) {
					}

					if (flag == 0) { // NO
						state = RoomStatus.WAITING;
					} else if (flag == 1) { // YES
						state = RoomStatus.START;
						// Once ready, 1505 is sent at once; its reply or its retries move the room
						// on toward the game.
						sendRequestDelayed(0, 1505);
					}

					updateButtons();
					break;
				case 1506:
				case 1505:
					// Both replies lead to the next step: PVE sends 1617 with the scene id, any
					// other type sends 1600.
					if (roomType == 2) {
						state = RoomStatus.START;
						sendRequestDelayed(0, 1617, sceneId);
					} else {
						state = RoomStatus.START;
						sendRequestDelayed(0, 1600);
					}
					break;
				case 1500:
					hideProgressBar();
					// PVE goes 1500 then 1617 then 1600, while PVP goes 1500 then 1506 then 1600.
					if (roomType == 2) {
						state = RoomStatus.START;
						sendRequestDelayed(0, 1617, sceneId);
					} else {
						state = RoomStatus.START;
						sendRequestDelayed(0, 1506);
					}
					updateButtons();
					break;
				case 1600:
					// NONE is set first so that polling stops and later replies are ignored while
					// the game starts.
					state = RoomStatus.NONE;

					Intent gameIntent = new Intent(
							DragonApp.requireInstance().getApplicationContext(), Dragon.class);
					// Room type 1 maps to game mode 2, type 2 to mode 1 and type 3 to mode 5;
					// other types add no mode extra.
					if(roomType ==1){
						gameIntent.putExtra("GAME_MODE", 2);
					}else if(roomType ==2){
						gameIntent.putExtra("GAME_MODE", 1);
					}else if(roomType ==3){
						gameIntent.putExtra("GAME_MODE", 5);
					}
					JSONObject config = GameState.getInstance().getConfig();
					try {
						// A config without SCENE_ID fails with a RuntimeException carrying the
						// config JSON.
						gameIntent.putExtra("GAME_MAP", config.getString("SCENE_ID"));

						// The game activity starts, and this one finishes, only when
						// MapVerifier.checkMapIntent accepts the intent.
						boolean success = MapVerifier.checkMapIntent(this, gameIntent);
						if (success) {
							startActivity(gameIntent);
							finish();
						}
					} catch (JSONException e) {
						throw new RuntimeException("Can not get the scene id with json:"
								+ config.toString());
					}
					break;
				case 1509:
					hideProgressBar();
					// Resetting the counter puts the next poll two ticks after this fresh fetch.
					tickCount = 0;
					refreshRoom(false);
					break;
				case 1617:
					hideProgressBar();
					state = RoomStatus.START;
					sendRequestDelayed(0, 1600);
					break;
				case 1511:
					showMessage(getString(R.string.Invite_success, json.opt("FRIEND_NAME")));
					break;
				case 1606:
					hideProgressBar();
					openMainActivity();
					break;
				case 1613:
					hideProgressBar();
					openMainActivity();
					break;
				case 1507:
					// A 1507 reply ends the start attempt: back to WAITING with the countdown
					// cleared, except in PVE where resetCountdown leaves it.
					state = RoomStatus.WAITING;
					updateButtons();
					resetCountdown();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		latestChatPanel.resume();
	}

	@Override
	public boolean onTick(long tickCount) {
		if (state != RoomStatus.NONE) {
			this.tickCount++;
			// Polls on every second tick, so ticks 2, 4 and 6 fetch the room; the countdown label
			// and chat panel still update on every tick, even in NONE.
			if (this.tickCount % 2 == 0) {
				refreshRoom(false);
			}
		}
		updateCountdownView();
		latestChatPanel.tick();
		return super.onTick(tickCount);
	}

	@Override
	protected void setupViews() {
		latestChatPanel = (LatestChatPanel) findViewById(R.id.latestChatPanel);
		chatPanel = (GlobalChatPanel) findViewById(R.id.globalChatPanel);
		chatPanel.setOnNetRecevierListener(this);
		chatPanel.setOnShowDialogListener(this);
		mapImage = (ImageView) findViewById(R.id.imgMap);
		if (roomType == 2) {
			// In PVE the map image is element 2 of the array resolveBossScene returns for the
			// scene id, cast to an Integer resource id.
			int modelImgId = (Integer) PveStage2.resolveBossScene(sceneId)[2];
			mapImage.setImageResource(modelImgId);
		} else {
			mapImage.setImageResource(R.drawable.room_map0);
		}

		backButton = (NativeImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		chatButton = (ImageButton) findViewById(R.id.btnChat);
		chatButton.setOnClickListener(this);
		helpButton = (GeneralButton) findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(this);
		inviteButton = (GeneralButton) findViewById(R.id.btnInvite);
		inviteButton.setOnClickListener(this);
		startButton = (GeneralButton) findViewById(R.id.btnStart);
		startButton.setOnClickListener(this);
		roomTitleLabel = (TextView) findViewById(R.id.labelRoomTitle);

		difficultyLabel = (TextView) findViewById(R.id.labelDifficulty);
		timerLabel = (CustomFontTextView) findViewById(R.id.labelTimer);

		modeLabel = (TextView) findViewById(R.id.labelMode);

		slotItems[0] = (NetBattleSlotItemView) findViewById(R.id.slotItem0);
		slotItems[1] = (NetBattleSlotItemView) findViewById(R.id.slotItem1);
		slotItems[2] = (NetBattleSlotItemView) findViewById(R.id.slotItem2);
		slotItems[3] = (NetBattleSlotItemView) findViewById(R.id.slotItem3);

		friendListPanel = (FriendListPanel) findViewById(R.id.friendListPanel);
		friendListPanel.setActionListener(new RoomItemClickListener(this));

		// Runs last because updateButtons uses the start, back and invite buttons looked up above.
		updateButtons();
	}

	@Override
	protected void updateViews() {
		NetBattleData room = GameState.getInstance().getSettings();
		if (roomType == 2) {
			roomTitleLabel.setText(getString(R.string.Room_Pvename, room.getId()));
		} else {
			roomTitleLabel.setText(getString(R.string.Room_Pvpname, room.getId()));
		}

		ArrayList<SessionState> slots = room.getPlayers();
		int slotIndex = 0;
		// The first loop fills one view per player in list order and makes each clickable for
		// kicks; the second blanks the views left up to the fourth and removes their listener.
		for (; slotIndex < slots.size(); slotIndex++) {
			SessionState slot = slots.get(slotIndex);
			slotItems[slotIndex].setActionListener(this);
			slotItems[slotIndex].bindSlot(slot);
		}

		// Remaining slots stay empty.
		for (; slotIndex < 4; slotIndex++) {
			slotItems[slotIndex].setActionListener(null);
			slotItems[slotIndex].showEmptySlot();
		}

		// Hidden here and then shown again by updateCountdownView at the end whenever a countdown
		// is set.
		timerLabel.setVisibility(View.INVISIBLE);
		if (roomType == 2) {
			modeLabel.setVisibility(View.INVISIBLE);
			difficultyLabel.setVisibility(View.INVISIBLE);
		} else {
			String difficulty = "";
			// Turn 0, 1 and 2 pick the three mode strings; any other value shows an empty label.
			switch (room.getTurn()) {
			case 0:
				difficulty = getString(R.string.Pvp_Death);
				break;
			case 1:
				difficulty = getString(R.string.Pvp_Siege);
				break;
			case 2:
				difficulty = getString(R.string.Pvp_integral);
				break;
			default:
				break;
			}
			difficultyLabel.setText(difficulty);
			modeLabel.setVisibility(View.VISIBLE);
			difficultyLabel.setVisibility(View.VISIBLE);
		}
		updateCountdownView();
	}
}
