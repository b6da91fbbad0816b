/*
 * Base activity that links every screen to the game's messaging. On start it makes itself the
 * listener of the game and common message managers and the action dispatcher. Responses, failures
 * and posted notifications are wrapped in Messages and handed to activityHandler, and the
 * InUIThread methods handle them. onNetNotify parses pushed notification JSON, updates the shared
 * GameState, acknowledges codes above 50 with action 203 and shows a dialog for some codes. The
 * lifecycle methods also drive AutoCloseManager, a one-second timer, music, analytics sessions,
 * ImageLoader pausing and frame animations started on first focus, and a successful operation can
 * submit a matching accepted task with action 1903.
 */
package com.melrolio.dragon.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.melrolio.net.NetNotifyListener;
import com.melrolio.net.ResponseListener;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.ImageLoader;
import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.R;
import com.melrolio.dragon.SettingsStore;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.Notification2;
import com.melrolio.dragon.model.Priority;
import com.melrolio.dragon.model.TaskProgress;
import com.melrolio.dragon.model.TaskStatus;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.messaging.GameMessageManager;
import com.melrolio.dragon.activities.netbattle.NetBattleWaitingRoomActivity;
import com.melrolio.dragon.activities.adventure.ExploreResultDialog;
import com.melrolio.ui.DialogHelper;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;
import com.melrolio.util.Logger;
import com.melrolio.dragon.ui.ConfirmDialog;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.dragon.ui.IOnNotify;
import com.melrolio.dragon.ui.IOnShowMessageDialog;
import com.melrolio.dragon.ui.IOnTickListener;
import com.melrolio.dragon.ui.InputDialog;
import com.melrolio.dragon.ui.MessageDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有的Activity应该继承这个类，这样可以统一的处理自定义对话框和通知等
 */
public abstract class DragonBaseActivity extends Activity implements  NetNotifyListener, ResponseListener, ICustomDialogListener, IOnNotify,
        IOnShowMessageDialog, IOnTickListener {
	private static final String TAG = "DragonBaseActivity.java";
	// Message types
	public static final int ON_NOTIFY_COMMON_NOTIFY = 0x9995; // 处理逻辑服务器的公共通知
	public static final int ON_NOTIFY_NATIVE_NOTIFY = 0x9996; // 处理客户端自产生的通知
	public static final int ON_NOTIFY_SHOWDIALOG = 0x9997; // 显示对话框
	public static final int ON_NOTIFY_TICK = 0x9998; // 定时
	public static final int ON_NOTIFY_AFTER_EXECUTION = 0x9999; // 请求执行完毕

	/**
	 * Set after the first onStart, so executeOnceWhileStart runs once per instance and not on each
	 * return to the screen.
	 */
	private boolean hasExecuted = false;
	/**
	 * True between onStart and onStop. It gates notify dialogs and is the value onTick reports.
	 */
	private boolean isActive = false;
	/**
	 * Runs TickTask every second from onCreate until onDestroy cancels it.
	 */
	private Timer timer = null;
	/**
	 * Unique per-instance name from GameManager, used as the key for dispatcher refs, dialogs and
	 * progress bars.
	 */
	private String identifierName = null;
	/**
	 * Keeps registered animations from being started more than once, on the first window-focus
	 * change only.
	 */
	private boolean isStartAnimation = false;
	private ArrayList<AnimationEntry> animationList = new ArrayList<AnimationEntry>();
	/**
	 * When false, battle invites (code 4) in pushed notifications are skipped; set through
	 * setAcceptInvite.
	 */
	private boolean acceptInvite = true;
	/**
	 * Static, so the scene id and lobby type stored when an invite arrives are still there when
	 * the 1212 response is handled, in whichever instance receives it.
	 */
	private static String invited_SCENE_ID;
	private static int invited_LOBBY_TYPE;
	final Handler activityHandler = new ActivityMessageHandler(this);
	/**
	 * Maps an operation code to the task id that a success of that operation may complete. For
	 * example, after operation 805 succeeds, task 40101 is submitted if it is accepted.
	 */
	private static HashMap operationTasks = new HashMap();

	/**
	 * True until the first window-focus change, which then calls onLayoutComplete; showGuide does
	 * nothing while it is true.
	 */
	private boolean isCreating = true;

    private static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	static {
		operationTasks.put(805, 40101);
		operationTasks.put(1752, 40601);
		operationTasks.put(1852, 40801);
	}

	/**
	 * Sends action 1903 only when this entry's task id equals aOperation and its status is ACCPET.
	 * It first shows the progress bar, which the 1903 success or failure handlers hide, and
	 * returns whether it sent.
	 */
	private boolean finishTask(int aOperation, TaskProgress p) {
		if (p != null && p.getTaskId() == aOperation) {
			if (p.getStatus() == TaskStatus.ACCPET) {
				showProgressBar();
                ActionDispatcher.sendActionWithArgs(this, 1903,
                        aOperation);
				return true;
			}
		}

		return false;
	}

	/**
	 * Stops at the first entry that sends, so at most one 1903 action goes out per list.
	 */
	private boolean finishTask(int aOperation, Iterable<TaskProgress> ps) {
		for (TaskProgress p : ps) {
			if (finishTask(aOperation, p))
				return true;
		}
		return false;

	}

	/**
	 * Null when the operation has no mapped task. The title list is checked only if nothing was
	 * sent for the task list, because || short-circuits.
	 */
	private boolean finishTask(Integer operation) {
		if (operation != null) {
			return finishTask(operation.intValue(), GameState.getInstance().getTaskState())
					|| finishTask(operation.intValue(), GameState.getInstance().getTitleList());
		}

		return false;
	}

	/**
	 * Static flag read by playBgm; music only starts while it is true.
	 */
	public static boolean isEnterGame = true;

	/**
	 * 设置各个控件的具体内容
	 */
	protected abstract void updateViews();

	/**
	 * 初始化各个控件
	 */
	protected abstract void setupViews();

	/**
	 * 只执行一次，在第一次onStart时调用
	 */
	protected void executeOnceWhileStart() {
	}

	@Override
	public void finish() {
		// The fade transition is applied after finishing, and guide views for this class are
		// removed.
		super.finish();
		Logger.debug(TAG, "trace78,finish:%1$s", getIdentifierName());
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        clearGuide();
    }

	public String getIdentifierName() {
		return identifierName;
	}

	public void hideProgressBar() {
		ProgressBarHelper.hideProgressBar(this);
	}

	/**
	 * Empty hook, called from onLayoutComplete after the first layout.
	 */
	public void initGuide() {
	}

	/**
	 * 判断Activity是否正在被第一次构造
	 */
	public boolean isCreating() {
		return isCreating;
	}

	final public void markGuideAsComplete(Object key, int reason) {
		GuideManager.trigger(this, null, key, reason);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		GameManager.logLifecycle(this, "onConfigChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GameManager.logLifecycle(this, "onCreate");
		// Sensor landscape is requested only above Froyo; on older versions this call is skipped.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		super.onCreate(savedInstanceState);
		// Must be set before onStart, which registers this name with ActionDispatcher.
		setIdentifierName(GameManager.uniqueName(getLocalClassName()));

		timer = new Timer();
		// The timer thread runs the first tick at once and then one every second.
		timer.schedule(new TickTask(this), 0, 1000);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		Logger.debug(TAG, "trace78,onCreate:%1$s", getIdentifierName());
        FlurryAgent.onStartSession(this, FLURRY_ID);
        // Image loading stays paused from here until the end of onStart.
        ImageLoader.pause();
    }

	@Override
	protected void onDestroy() {
		// Removed from the auto-close set so closeAll no longer finishes it.
		AutoCloseManager.unregister(this);
		GameManager.logLifecycle(this, "onDestroy");
		Logger.debug(TAG, "trace78,onDestroy:%1$s", getIdentifierName());
		// cancel stops further ticks, and purge drops the cancelled task from the timer queue.
		timer.cancel();
		timer.purge();
		// Cached notify dialogs are dropped with the activity.
		notifyDialogs.clear();
		DialogHelper.dismissDialogs(getIdentifierName());
		if (GameManager.isDebuggable(this)) {
			DialogHelper.reportLeaks();
		}
		// Releases the dispatcher ref started for this name in onStart.
		ActionDispatcher.destroyRef(getIdentifierName());
		super.onDestroy();
	}

	@Override
	public void onDialogClick(View v) {
	}

	/**
	 * Uses the same message type as onReceive, and only the ActionResponse travels with the
	 * message.
	 */
	@Override
	public void onFailed(int operation, String errorString, JSONObject payload,
			ActionResponse actionResponse) {
		Message msg = new Message();
		msg.what = ON_NOTIFY_AFTER_EXECUTION;
		msg.obj = actionResponse;
		activityHandler.sendMessage(msg);

	}
	/**
	 * Runs once, from the first onWindowFocusChanged.
	 */
	protected void onLayoutComplete() {
        initGuide();
    }

	/**
	 * Failures of 203, the acknowledgement sent by onNetNotify, are not shown. Other errors go to
	 * the game message manager, and for 1212 and 1903 the progress bar shown for the request is
	 * hidden.
	 */
	public void onFailedInUIThread(int operation, String errorString, JSONObject payload,
			ActionResponse actionResponse) {
		if (operation != 203) {
			GameMessageManager.getInstance().notifyGame(errorString, actionResponse.errorCode);
            if (operation == 1212) {
                hideProgressBar();
            } else if (operation == 1903) {
				hideProgressBar();
			}
		}
	}

	/**
	 * Hook called after a coin notification (code 90) updates the player's crystals.
	 */
	protected void onMoneyChanged() {
	}

    /**
     * Empty hook for notifications produced on the client.
     */
    public void onNativeNotifyInUIThread(int code, JSONObject payload) {

	}

	@Override
	/**
	 * 处理服务器推送的通知
	 */
	public void onNetNotify(String resp) {
		JSONObject notify_obj = null;
		try {
			if (resp != null) {

				notify_obj = new JSONObject(resp);
				// A missing Version gives -1 and the push is ignored. Only versions above the
				// stored one (kept through setCityLevel) are processed, so repeated or older
				// pushes do nothing.
				int msgVersion = notify_obj.optInt("Version", -1);
				if (msgVersion > GameState.getCityLevel()) {
					GameState.setCityLevel(msgVersion);
					int broadsastVersion = 0;
					// BVersion only moves the stored step forward.
					if (notify_obj.has("BVersion")) {
						broadsastVersion = notify_obj.getInt("BVersion");// 广播ID
						if (GameState.getInstance().getStep() < broadsastVersion)
							GameState.getInstance().setStep(broadsastVersion);
					}
					// The version is saved before the Notify body is read, so a push whose body
					// fails to parse still counts as seen.
					CommonMessageManager.saveNotifyVersion(this);
					Logger.debug(TAG, "msgVersion:%1$d,broadsastVersion:%2$d", msgVersion,
							broadsastVersion);
					ArrayList<Notification2> notifyObjArray = new ArrayList<Notification2>();
					JSONObject singleNotify = null;
					try {
                        // A missing or non-object Notify ends processing here, logged only at
                        // debug level.
                        singleNotify = notify_obj.getJSONObject("Notify");
                    } catch (JSONException e) {
                        Logger.debug(TAG, "Can not parse the notify json:" + resp + ".may be it is empty");
                        return;
                    }

					ArrayList<String> urgentNotifies = new ArrayList<String>();
					JSONArray singleNotifyKeys = singleNotify.names();
					JSONObject singleNotifyObj = null;
					// Each key of Notify is a numeric code, and its value holds Urgent,
					// NeedConfirm and optional Params.
					for (int j = 0; j < singleNotifyKeys.length(); j++) {

						String key = (String) singleNotifyKeys.get(j);
						singleNotifyObj = singleNotify.getJSONObject(key);
						Notification2 nttObj = new Notification2();
						nttObj.setCode(Integer.parseInt(key));
						// Codes above 50 are collected so they can be acknowledged to the server.
						if (nttObj.getCode() > 50) {
							urgentNotifies.add(key);
						}
						// Urgent is an index into Priority.values(), so it must lie between 0 and
						// the enum size minus one.
						nttObj.setPriority(Priority.values()[singleNotifyObj.getInt("Urgent")]);
						// NeedConfirm equal to 1 sets the read flag, and any other value clears
						// it.
						nttObj.setRead(singleNotifyObj.getInt("NeedConfirm") == 1);
						if (singleNotifyObj.has("Params"))
							nttObj.setPayload(singleNotifyObj.getJSONObject("Params"));
						notifyObjArray.add(nttObj);
					}
					if (urgentNotifies.size() > 0) {
						// Arguments for action 203 are the push version followed by each urgent
						// code as a string. For example, version 12 with codes 90 and 94 gives
						// [12, "90", "94"].
						Object[] args = new Object[urgentNotifies.size() + 1];
						int index = 0;
						args[index++] = msgVersion;
						Iterator<String> iter = urgentNotifies.iterator();
						while (iter.hasNext()) {
							args[index++] = iter.next();
						}
                        ActionDispatcher.sendActionWithArgs(this, 203,
                                args);
					}
					// A JSONException in any case below skips the remaining notifications of this
					// push.
					for (Notification2 n : notifyObjArray) {

						switch (n.getCode()) {
						case 90: { // 金币变化
							JSONObject coinObj = n.getPayload();
							// 缺少ADD_COIN时同样视为解析失败
							coinObj.getInt("ADD_COIN");
							GameState.getInstance().getPlayerInfo()
									.setCrystals(coinObj.getInt("NOW_COIN"));
								onMoneyChanged();
							break;
						}
						case 97:
							GameState.getInstance().setBusy(true);
							break;
						case 99:
							GameState.getInstance().setNeedsRefresh(true);
							break;
						case 96: // 成就
							GameState.getInstance().setReady(true);
							String msg = getString(R.string.PlayerInfo_Achievement);
							showLevelUpMessage(msg);
							break;
						case 94: { // 升级
							// The level-up format receives the new level.
							int level = n.getPayload().getInt("LEVEL");
							String msgFormat = getString(R.string.PlayerInfo_LevelUp_2);
							msg = StringFormatter.format(msgFormat, level);
							showLevelUpMessage(msg);
						}
							break;
						case 95: { // 升级并有奖励
							int level = n.getPayload().getInt("LEVEL");
								// The text key uses the previous level, so reaching level 5 reads
								// Player_LevelUp_Text4.
								String racialName = GameTextManager.getText(this, "Player_LevelUp_Text" + (level - 1));
							String msgFormat = getString(R.string.PlayerInfo_LevelUp_3);
								msg = StringFormatter.format(msgFormat, level, racialName);

							showLevelUpMessage(msg);
                            ActionDispatcher.sendAction(this, 1201);
                            break;
						}
						case 4: // 对战邀请
							// Only the invite is dropped; later notifications of this push are still
							// handled.
							if (!acceptInvite) {
								break;
							}
							JSONObject invite_param = n.getPayload();
							int regionId = invite_param.getInt("REGION_ID");
							int lobbyType = invite_param.getInt("LOBBY_TYPE");
							int roomId = invite_param.getInt("ROOM_ID");
							// Stored before the dialog is shown, so a later invite overwrites
							// these values even while an earlier dialog is open.
							invited_LOBBY_TYPE = lobbyType;
							String roomPass = invite_param.getString("PASSWORD");
							String roomUserName = invite_param.getString("USER_NAME");
							invited_SCENE_ID = invite_param.getString("SCENE_ID");
							String inviteWord = StringFormatter.format(getString(R.string.Invite_Word),
									roomUserName);

							// An invite to the room this waiting room already shows is ignored.
							if (this instanceof NetBattleWaitingRoomActivity
									&& roomId == GameState.getInstance()
											.getSettings()
										.getId()) {
								break;
							}
							// The listener carries the region, lobby, room and password taken from
							// the payload.
							showConfirmDialog(inviteWord, getString(R.string.Invite_Yes),
									getString(R.string.Invite_No), new InviteDialogListener(this,
											regionId, lobbyType, roomId, roomPass));
							break;
						case 92: // 探险结果
							// The dialog is shown first and then filled by setResult once the
							// payload has been read.
							ExploreResultDialog dialog = new ExploreResultDialog(this);
							dialog.show();
							JSONObject exploreObj = n.getPayload();
								String exploreName = GameTextManager.getText(this,
										exploreObj.getString("PET_NAME"));
							int exploreId = exploreObj.getInt("EXPLORE_ID");
							int exp = exploreObj.getInt("EXP");
							int money = exploreObj.getInt("FREE_MONEY");
							JSONArray item_array = exploreObj.getJSONArray("ITEM_LIST");
							ArrayList<ItemStack> items = new ArrayList<ItemStack>();
							for (int i = 0; i < item_array.length(); i++) {
								JSONObject item_json = (JSONObject) item_array.get(i);
								final ItemStack itemStack = new ItemStack();
								itemStack.setItemId(item_json.getInt("ID"));
								// COUNT from the payload is stored through setPosition.
								itemStack.setPosition(item_json.getInt("COUNT"));
								items.add(itemStack);
							}
							dialog.setResult(exploreName, exploreId, exp, money, items,
									new ExploreRewardListener(this, items));
							break;
						case 102: { // 服务器即将重启
							JSONObject restart_obj = n.getPayload();
							int nowTime = restart_obj.getInt("NOW_TIME");
							int stopTime = restart_obj.getInt("STOP_TIME");
							// Handled only when the stop time is not in the past. The remaining
							// seconds are floored to minutes: NOW_TIME 1000 and STOP_TIME 1150
							// give 2, and under 60 seconds left gives 0, so no message is shown.
							if (stopTime >= nowTime) {
								int minutes = restart_obj.getInt("MINUTES");
								int leftMinutes = (stopTime - nowTime) / 60;// left
																			// minute
								if (leftMinutes > 0) {
									final String format = getString(R.string.Sever_Restart_Msg1);
									String message = StringFormatter.format(format, leftMinutes,
											minutes);
									showMessage(message);
								}
							}
							break;
						}
						case 101: {
							// 推送消息
							Queue<String> pendingQueue = GameState.getInstance().getPendingActions();
							JSONObject o = n.getPayload();
							// The text is padded with 128 spaces on each side before it is queued;
							// "Hi" becomes a 260-character string.
							char[] ss = new char[128];
							for (int x = 0; x < ss.length; x++)
								ss[x] = ' ';
							pendingQueue.offer(new StringBuffer().append(ss).append(o.getString("MSG"))
									.append(ss).toString());
							break;
						}
						default:
							Logger.debug(TAG, "Invalid notify id:%1$d", n.getCode());
						}
					}
				}
			}
		} catch (JSONException e) {
			// Parse errors end processing of the rest of the push, and the version may already
			// have been saved.
			Logger.debug(TAG, "Can not parse the notify: " + resp, e);
		}
	}

	@Override
	protected void onPause() {
		// Every pause starts the auto-close countdown; the next onResume of a registered activity
		// cancels it.
		AutoCloseManager.startCountdown(this);
		GameManager.logLifecycle(this, "onPause");
		super.onPause();
        GameSoundManager.stopMusic();
    }

    /**
     * 将结果转发到activityHandler处理
     * @param operation
     * @param errorString
     * @param payload
     * @param actionResponse
     */
	@Override
	public void onReceive(int operation, String errorString, JSONObject payload,
			ActionResponse actionResponse) {
		// May run off the UI thread, so the response is passed on as a Message instead of being
		// handled here.
		Logger.debug(TAG,"on receive in base activity,action: "+actionResponse.action);
         Message msg = new Message();
         msg.what = ON_NOTIFY_AFTER_EXECUTION;
         msg.obj = actionResponse;
         activityHandler.sendMessage(msg);
	}

	public void onReceiveInUIThread(int operation, String errorString, JSONObject payload,
			ActionResponse actionResponse) {
        // For 1212, the waiting room opens with the lobby type and scene id stored when the invite
        // arrived. For lobby type 2 the scene id also becomes the stage id.
        if (operation == 1212) {
			hideProgressBar();
			Bundle bundle = new Bundle();
			bundle.putBoolean("UPDATE", true);
			bundle.putInt("ROOM_TYPE", invited_LOBBY_TYPE);
			bundle.putString("SCENE_ID", invited_SCENE_ID);
			if (invited_LOBBY_TYPE == 2) {
				GameState.getInstance().getEffects().setStageId(invited_SCENE_ID);
			}
			startActivity(NetBattleWaitingRoomActivity.class, bundle);
        } else if (operation == 1211) {
            hideProgressBar();
        } else if (operation == 1903) {
			hideProgressBar();
		}

		// Runs after every operation; unmapped codes give null and do nothing. 1903 has no
		// mapping, so submitting a task does not submit another.
		finishTask((Integer) operationTasks.get(operation));
	}

	@Override
	protected void onResume() {
		// Registering cancels any pending auto-close countdown.
		AutoCloseManager.register(this);
		GameManager.logLifecycle(this, "onResume");
		super.onResume();
        if (SettingsStore.isMusicOn()) {
            playBgm();
        }
    }

	@Override
	protected void onStart() {
		GameManager.logLifecycle(this, "onStart");
		super.onStart();
		Logger.debug(TAG, "trace78,onStart:%1$s", getIdentifierName());

		// Points the message managers at this activity, so pushes and dialogs reach the screen now
		// starting.
		GameMessageManager.getInstance().setListener(this);
		GameMessageManager.getInstance().setNotifier(this);
		CommonMessageManager.getInstance().setActivity(this);
		ActionDispatcher.startRef(getIdentifierName());

        if (!hasExecuted) {
            executeOnceWhileStart();
            hasExecuted = true;
        }
        isActive = true;
        ImageLoader.resume();
    }

	@Override
	protected void onStop() {
		GameManager.logLifecycle(this, "onStop");
		super.onStop();
		isActive = false;
		// The ref is paused only when the dispatcher's current ref belongs to another activity; if
		// it is still this one, it stays active.
		if (!ActionDispatcher.getCurrentRef().equals(getIdentifierName())) {
			Logger.debug(TAG, "trace78,onStop:%1$s", getIdentifierName());
			ActionDispatcher.pauseRef(getIdentifierName());
		}
		// Hides progress bars opened under this instance's name.
		ProgressBarHelper.hideByKey(getIdentifierName());
		if (GameManager.isDebuggable(this)) {
			ProgressBarHelper.reportProgressBars();
		}
        FlurryAgent.onEndSession(this);
    }

    @Override
	public boolean onTick(long circle) {
		// Reports whether the activity is between onStart and onStop.
		return isActive;
	}

    /**
     * Holds one dialog per text, so a repeated message reshows the same dialog instead of stacking
     * a new one; cleared in onDestroy.
     */
    HashMap notifyDialogs = new HashMap();

    /**
     * arg must be an Object[] of the text and an Integer priority, and the call is ignored while
     * the activity is not active.
     */
    final void showNotifyMessage(Object arg) {
        if (isActive) {
            final Object[] args = (Object[]) arg;
            String text = (String) args[0];
            int priority = ((Integer) args[1]).intValue();
            final MessageDialog dialog = (MessageDialog) this.notifyDialogs.get(text);
            if (dialog != null) {
                dialog.show();
                return;
            }
            MessageDialog nd = new MessageDialog(this);
            nd.setText(text);
            nd.show();
            this.notifyDialogs.put(text, nd);
            nd.setListener(new NotifyDialogListener(this, text, priority));
        }
    }

    public void playBgm() {
        if (this.isEnterGame) {
            // Starts the music through playMusicLater, only while isEnterGame is set.
            GameSoundManager.playMusicLater("10058");
        }
    }

    /**
     * 通过activityHandler在UI线程分发通知
     */
    @Override
	public void postNotify(int event, Object obj) {
		final Message msg = new Message();
		msg.what = event;
		msg.obj = obj;
		activityHandler.sendMessage(msg);
	}

	/**
	 * Loads the drawable now and records the view; it is attached and started on the first
	 * window-focus change.
	 */
	protected void registerAnimation(ImageView view, String name) {
		AnimationEntry entry = new AnimationEntry();
		entry.image = view;
		entry.drawableName = name;
		animationList.add(entry);
		DragonAnimations.loadAnimation(this, name);
	}

	protected final void setAcceptInvite(boolean strategy) {
		acceptInvite = strategy;
	}

	public void setIdentifierName(String identifierName) {
		this.identifierName = identifierName;
	}

	public void setViewOnClickListener(int id, View.OnClickListener listener) {
		// The id must exist in the current content view, because findViewById returns null
		// otherwise.
		findViewById(id).setOnClickListener(listener);
	}

	public void setViewVisibility(int id, int visibility) {
		findViewById(id).setVisibility(visibility);
	}

	@Override
	public void showConfirmDialog(String text, ICustomDialogListener okListener) {
		ConfirmDialog d = new ConfirmDialog(this);
		d.setText(text);
		d.setOkListener(okListener);
		d.show();
	}

	public void showConfirmDialog(String text, ICustomDialogListener okListener,
			ICustomDialogListener cancelListener) {
		ConfirmDialog d = new ConfirmDialog(this);
		d.setText(text);
		d.setOkListener(okListener);
		d.setCancelListener(cancelListener);
		d.show();
	}

	/**
	 * This variant sets the button texts but no cancel listener.
	 */
	public void showConfirmDialog(String text, String okText, String cancelText,
			ICustomDialogListener okListener) {
		ConfirmDialog d = new ConfirmDialog(this);
		d.setText(text);
		d.setButton(okText, cancelText);
		d.setOkListener(okListener);
		d.show();
	}

	public final void showGuide(Object key, int reason) {
		// Does nothing until the first layout has completed.
		if (!isCreating)
			GuideManager.showIfNotShown(this, null, key, reason);
	}

	public void showInputDialog(String title, String message, InputDialog.InputListener okListener) {
		new InputDialog(this, title, message, okListener).show();
	}

	public void showLevelUpMessage(String msg) {
		showLevelUpMessage(msg, this);
	}

	public void showLevelUpMessage(String msg, ICustomDialogListener msgDialogListener) {
		final MessageDialog m = new MessageDialog(this, R.layout.level_up_dialog);
		m.setText(msg);
		m.setListener(msgDialogListener);
		m.show();
		// The sound plays right after the dialog is shown.
		GameSoundManager.playSound(DragonApp.requireInstance(), "10032");
	}

	@Override
	public void showMessage(final String msg) {
		showMessage(msg, this);
	}

	@Override
	public void showMessage(final String msg, ICustomDialogListener msgDialogListener) {
		final MessageDialog m = new MessageDialog(this);
		m.setText(msg);
		m.setListener(msgDialogListener);
		m.show();
	}

	public void showProgressBar() {
		ProgressBarHelper.show(this);
	}

	@Deprecated
	protected void showProgressBar(boolean visible) {
		ProgressBarHelper.showProgressBar(this, visible);
	}

	/**
	 * All launches, including the Class overloads, pass through here. After starting, guide views
	 * for this class are cleared, and finalization and garbage collection are requested.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
        clearGuide();
        System.runFinalization();
        System.gc();
	}

    public final void clearGuide() {
        GuideManager.clearViewsFor(this.getClass().getName());
    }

	public void startActivity(Class clazz) {
		startActivity(clazz, null, 0);
	}

	public void startActivity(Class clazz, int requestCode) {
		startActivity(clazz, null, requestCode);
	}

	public void startActivity(Class clazz, Bundle bundle) {
		startActivity(clazz, bundle, 0);
	}

	public void startActivity(Class clazz, Bundle bundle, int requestCode) {
		// The intent is built from the application context, not from this activity.
		Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), clazz);
		if (bundle != null)
			intent.putExtras(bundle);
		// A positive requestCode is set as the intent's flags, replacing any flags already set.
		// The launch still goes through startActivity(Intent), so no result is requested.
		if (requestCode > 0) {
			intent.setFlags(requestCode);
		}
		startActivity(intent);
	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
		GameManager.logLifecycle(this, "onFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		// Runs once: each registered view gets its drawable loaded again and started, and later
		// focus changes leave the animations alone.
		if (!isStartAnimation) {
			GameManager.logLifecycle(this, "startAnimation");
			for (AnimationEntry entry : animationList) {
				if (entry.image != null) {
					entry.image.setImageDrawable(DragonAnimations.loadAnimation(this, entry.drawableName));
					// The cast requires the loaded drawable to be an AnimationDrawable.
					AnimationDrawable d = (AnimationDrawable) entry.image.getDrawable();
					if (d != null && !d.isRunning()) {
						d.start();
					}
				}
			}
            isStartAnimation = true;
        }
        // Flips on the first focus change, whether focus is gained or lost.
        if (isCreating) {
            isCreating = false;
            onLayoutComplete();
        }
    }

}
