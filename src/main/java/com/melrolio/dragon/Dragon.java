/*
 * Runs one battle as an Android activity wrapped around the Cocos2d-x native game view, loaded
 * from the "game" library. The activity and the native side exchange JSON notifications keyed by
 * numeric ids. When native asks for start data (3000), the activity builds a payload from the
 * shared GameState singleton. Native network packets (3002) are turned into server commands
 * through ActionDispatcher. Server replies to a fixed set of commands are sent back to native as
 * 3002 notifications. When the game ends, the game mode, the tutorial-done flag and the stored
 * battle result decide which activity is started next before this one finishes.
 */
package com.melrolio.dragon;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.activities.chat.ChatDialog;
import com.melrolio.dragon.activities.gameactivity.TreeMainActivity;
import com.melrolio.dragon.activities.gamescene.GameSceneDetailActivity;
import com.melrolio.dragon.activities.login.LoginMainActivity;
import com.melrolio.dragon.activities.main.LatestChatPanel;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.pveresult.PveResultMainActivity;
import com.melrolio.dragon.activities.pvpresult.PvpResultMainActivity;
import com.melrolio.dragon.activities.standalone.StandaloneDetailActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideKeys;
import com.melrolio.dragon.model.ResponseData;
import com.melrolio.dragon.ui.BattleMenuDialog;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GlobalChatDialog;
import com.melrolio.dragon.ui.LocalGameFinalScoreDialog;
import com.melrolio.dragon.ui.LocalGameMenuDialog;
import com.melrolio.dragon.ui.MessageBox;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the dismiss listener of the in-game chat panel and as the click handler for the
 * pause-menu and local-game dialog buttons.
 */
public class Dragon extends Cocos2dxActivity implements DialogInterface.OnDismissListener,
		View.OnClickListener {
	/**
	 * Maps a map key to a pair of {guide key, TutorialStep}. It is consulted for every mode except
	 * 4, both when start data is built and when a won game marks its guide complete.
	 */
	private static HashMap tutorialGuides = new HashMap();

	// Commands whose server responses are passed back to the native game.
	private static int netCommands[];

	/**
	 * Same pair layout as tutorialGuides, but an entry is chosen only when GameState's server
	 * token equals its guide key, and that match overrides the normal step.
	 */
	private static HashMap laterGuides = new HashMap();

	/**
	 * Maps a mode-4 map key straight to its TutorialStep; the constructor fills it rather than the
	 * static block.
	 */
	private static HashMap standaloneGuides = new HashMap();

	static {
		tutorialGuides.put("pve101e", new Object[] { GuideKeys.MAIN,
				TutorialStep.TUTORIAL_MAIN });
		tutorialGuides.put("pve106e", new Object[] { "ATTACK",
				TutorialStep.TUTORIAL_ATTACK });
		tutorialGuides.put("pve201e", new Object[] { "PAPER_PLANE",
				TutorialStep.TUTORIAL_PLANE });
		tutorialGuides.put("pve206e", new Object[] { "MOVE",
				TutorialStep.TUTORIAL_MOVE });
		tutorialGuides.put("pve211e", new Object[] { "TNT",
				TutorialStep.TUTORIAL_TNT });
		laterGuides.put("pve103e", new Object[] { "POWER",
				TutorialStep.TUTORIAL_POWER });
		laterGuides.put("pve104e", new Object[] { "STONE",
				TutorialStep.TUTORIAL_STONE });
		laterGuides.put("pve105e", new Object[] { "FRAGMENTATION",
				TutorialStep.TUTORIAL_FRAGMENTATION });
		laterGuides.put("pve108e", new Object[] { "SERIES",
				TutorialStep.TUTORIAL_SERIES });
		laterGuides.put("pve110e", new Object[] { "SCATTERING",
				TutorialStep.TUTORIAL_SCATTERING });
		// Loads the native game code when the class is initialised, before any activity instance
		// exists.
		System.loadLibrary("game");
		// Membership is checked by a linear scan in sendNetResponse, so the order of the codes has
		// no effect.
		netCommands = new int[] { 1601, 1602, 1604, 1603, 1607, 1616, 1618,
				1619 };
	}

	/**
	 * Fills standaloneGuides on every construction; because the keys are fixed, later instances
	 * only rewrite the same five entries.
	 */
	public Dragon() {
		standaloneGuides.put("pve20101e", TutorialStep.TUTORIAL_MAIN);
		standaloneGuides.put("pve20102e", TutorialStep.TUTORIAL_ATTACK);
		standaloneGuides.put("pve20103e", TutorialStep.TUTORIAL_MOVE);
		standaloneGuides.put("pve20104e", TutorialStep.TUTORIAL_PLANE);
		standaloneGuides.put("pve20105e", TutorialStep.TUTORIAL_TNT);
	}

	/**
	 * Tells native whether a revive card is used (notification 3004). The only caller in this
	 * class passes true, once command 1802 succeeds; a JSON failure is logged and nothing is sent.
	 */
	void sendReviveCardChoice(boolean flag) {
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("CONFIRM_USE_REVIVE_CARD", flag);
			DragonNotify.sendToNative(3004, jsonobject);
		} catch (Exception exception) {
			Logger.log("Dragon.java", "Can not generate json packtet.",
					exception);
		}
	}

	/**
	 * Fills the start payload for modes 0 and 4 and, through putLocalGameData, mode 3. It picks a
	 * tutorial step, revive-card numbers and, outside mode 4, the player's dragon stats. The step
	 * starts as TUTORIAL_NONE and is raised only by a pending guide or a matching server token.
	 */
	private void putStartData(JSONObject jsonobject) throws JSONException {
		jsonobject.put("GAME_MAP", gameMap);
		TutorialStep tutorialstep = TutorialStep.TUTORIAL_NONE;
		Object aobj[] = (Object[]) tutorialGuides.get(gameMap);
		// Outside mode 4, a step is chosen only if the map has a guide entry and GuideManager
		// still reports that guide as pending.
		if (gameMode != 4) {
			if (aobj != null && GuideManager.isPending(aobj[0])) {
				tutorialstep = (TutorialStep) aobj[1];
			}
		} else {
			// In mode 4, each standalone guide fires once per install: the preference flag is
			// written true on the same pass that selects the step, so every later start of that
			// map gets TUTORIAL_NONE.
			if (standaloneGuides.containsKey(gameMap)) {
				SharedPreferences sharedpreferences = getSharedPreferences(
						"standalone_game_guide", 0);
				if (!sharedpreferences.getBoolean((new StringBuilder())
						.append("standalone_game_guide_").append(gameMap)
						.toString(), false)) {
					tutorialstep = (TutorialStep) standaloneGuides
							.get(gameMap);
					android.content.SharedPreferences.Editor editor = sharedpreferences
							.edit();
					editor.putBoolean((new StringBuilder()).append(
							"standalone_game_guide_").append(gameMap)
							.toString(), true);
					editor.commit();
				}
			}
			// Mode 4 always allows the plane, whatever the guide step.
			jsonobject.put("CAN_USE_KAMIPLANE", true);
		}
		// Reported as GAME_GUIDE_NEVER_FAILED: true while the "DEAD" guide is still pending, which
		// showReviveConfirm's caller completes on the first revive prompt.
		boolean flag = GuideManager.isPending((Object) "DEAD");
		Logger.log("Dragon.java", "guideStep:%1$s",
				new Object[] { tutorialstep });
		jsonobject.put("GAME_GUIDE_STEP", tutorialstep.ordinal());
		jsonobject.put("GAME_GUIDE_NEVER_FAILED", flag);
		// The plane tutorial needs the plane enabled, so the flag is forced on even outside mode
		// 4.
		if (tutorialstep == TutorialStep.TUTORIAL_PLANE) {
			jsonobject.put("CAN_USE_KAMIPLANE", true);
		}
		// A later guide is consumed at most once: the token is cleared as soon as it matches, and
		// its step replaces the one already written.
		String s = GameState.getInstance().getServerToken();
		if (s != null) {
			Object aobj1[] = (Object[]) laterGuides.get(gameMap);
			if (aobj1 != null && s.equals(aobj1[0])) {
				TutorialStep tutorialstep1 = (TutorialStep) aobj1[1];
				GameState.getInstance().setServerToken(null);
				Logger.log("Dragon.java", "guideStep:%1$s",
						new Object[] { tutorialstep1 });
				jsonobject.put("GAME_GUIDE_STEP", tutorialstep1.ordinal());
			}
		}
		// Revive cost and owned cards stay at 99 and 0 when no bag is loaded.
		int i = 99;
		int j = 0;
		if (GameState.getInstance().getBag() != null) {
			j = GameState.getInstance().getReviveCard().getOwnedCount();
			// The map number divided by 100 gives the revive cost. For example "pve103e" gives
			// 103/100 = 1 and "pve20101e" gives 201; a key that fails the pattern keeps the cost
			// at 99.
			Matcher matcher = Pattern.compile("pve(\\d+)e").matcher(gameMap);
			if (matcher.matches()) {
				i = Integer.parseInt(matcher.group(1)) / 100;
				GameState.getInstance().getReviveCard().setReviveCost(i);
			}
		}
		jsonobject.put("REVIVE_ITEM_OWNS", j);
		jsonobject.put("REVIVE_ITEM_COST", i);
		// Outside mode 4 the dragon is looked up by the player's nickname. A missing dragon throws
		// IllegalArgumentException, which is not a JSONException and so escapes the catch in
		// onNativeNotifyInUIThread.
		if (gameMode != 4) {
			JSONObject jsonobject1 = new JSONObject();
			DragonEntity dragonentity = (DragonEntity) GameState.getInstance()
					.getDragonsByName()
					.get(GameState.getInstance().getPlayerInfo().getNickname());
			if (dragonentity == null) {
				throw new IllegalArgumentException(
						StringFormatter
								.format("Can not found dragon by name:%1$s",
										new Object[] { GameState.getInstance()
												.getPlayerInfo()
												.getNickname() }));
			}
			jsonobject1.put("NAME", GameState.getInstance().getPlayerInfo()
					.getName());
			jsonobject1.put("LEVEL", dragonentity.getLevel());
			jsonobject1.put("HP", dragonentity.getHp());
			jsonobject1.put("MP", dragonentity.getMp());
			jsonobject1.put("INDEX", dragonentity.getRank());
			jsonobject1.put("ATTACK", dragonentity.getEvade());
			jsonobject1.put("DEFENCE", dragonentity.getHit());
			jsonobject1.put("CRITICAL", dragonentity.getAttack());
			jsonobject1.put("CRITICALDAMAGE", dragonentity.getMaxDamage());
			jsonobject1.put("MOVEABILITY", dragonentity.getCooldown());
			jsonobject1.put("STRSKILLLIST", dragonentity.getTitle());
			jsonobject1.put("STRTRACKLIST", dragonentity.getSubtitle());
			// Hook that lets subclasses add fields to the dragon object before it is attached; the
			// base version does nothing.
			onSlotData(jsonobject1);
			jsonobject.put("DRAGON_DATA", jsonobject1);
		}
		return;
	}

	/**
	 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means OpenGL ES 2.0
	 * or later.
	 */
	private boolean supportsGles2() {
		ActivityManager activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		return activitymanager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
		}

	/**
	 * dialogShown keeps a second menu from opening while one is open; this method only ever sets
	 * it true. Mode 4 gets the local-game menu and every other mode gets the battle menu, and both
	 * receive a DragonDismissListener.
	 */
	private void showBattleMenu() {
		if (!dialogShown) {
			dialogShown = true;
			DragonBaseDialog dragonbasedialog;
			if (gameMode == 4) {
				LocalGameMenuDialog localgamemenudialog = new LocalGameMenuDialog(
						this);
				dragonbasedialog = localgamemenudialog;
				localgamemenudialog.updateView(this);
				localgamemenudialog.show();
			} else {
				BattleMenuDialog battlemenudialog = new BattleMenuDialog(this);
				dragonbasedialog = battlemenudialog;
				battlemenudialog.updateView(this);
				battlemenudialog.show();
			}
			if (dragonbasedialog != null) {
				dragonbasedialog
						.setOnDismissListener(new DragonDismissListener(this));
			}
		}
	}

	/**
	 * Non-null only while a chat panel opened by showGameChatPanel is alive; onDismiss nulls it
	 * again.
	 */
	private ChatDialog gameChatPanel;

	/**
	 * Copies the shared config into PVP_DATA, takes GAME_MAP from its SCENE_ID, then clears the
	 * config so it is used by a single start.
	 */
	private void putPvpData(JSONObject jsonobject) throws JSONException {
		JSONObject jsonobject1 = GameState.getInstance().getConfig();
		jsonobject.put("PVP_DATA", jsonobject1);
		jsonobject.put("GAME_MAP", jsonobject1.get("SCENE_ID"));
		GameState.getInstance().setConfig(null);
	}

	/**
	 * Opens at most one chat panel at a time. The constructor flag is true only in modes 1, 2 and
	 * 5.
	 */
	private void showGameChatPanel() {
		boolean flag = false;
		Logger.log("Dragon.java", "trace84,onShowGameChatPanel",
				new Object[0]);
		switch (gameMode) {
		case 1:
		case 2:
		case 5:
			flag = true;
			break;

		default:
			break;
		}
		if (gameChatPanel == null) {
			gameChatPanel = new ChatDialog(this, flag);
			gameChatPanel.setOnDismissListener(this);
			gameChatPanel.show();
		}
	}

	/**
	 * Like putPvpData, but first passes the first SLOT_LIST entry through onSlotData, and it too
	 * clears the config afterwards.
	 */
	private void putPvpSlotData(JSONObject jsonobject) throws JSONException {
		JSONObject jsonobject1 = GameState.getInstance().getConfig();
		onSlotData(jsonobject1.getJSONArray("SLOT_LIST").getJSONObject(0));
		jsonobject.put("PVP_DATA", jsonobject1);
		jsonobject.put("GAME_MAP", jsonobject1.get("SCENE_ID"));
		GameState.getInstance().setConfig(null);
	}

	/**
	 * Shown on native notification 3007; its buttons come back through onClick as the btnLocalGame
	 * cases.
	 */
	private void showFinalScoreDialog() {
		LocalGameFinalScoreDialog localgamefinalscoredialog = new LocalGameFinalScoreDialog(
				this);
		localgamefinalscoredialog.show();
		localgamefinalscoredialog.updateView(this);
	}

	/**
	 * Runs the full start-data build first, then adds the config as GAME_DATA and overwrites
	 * GAME_MAP with its SCENE_ID. Unlike the PvP builders, it leaves the config in place.
	 */
	private void putLocalGameData(JSONObject jsonobject) throws JSONException {
		putStartData(jsonobject);
		JSONObject jsonobject1 = GameState.getInstance().getConfig();
		jsonobject.put("GAME_DATA", jsonobject1);
		jsonobject.put("GAME_MAP", jsonobject1.get("SCENE_ID"));
	}

	/**
	 * Uses the revive cost that putStartData stored on the revive card, which is 99 only if the
	 * map key had no number. It offers a buy choice and a retry choice.
	 */
	private void showReviveConfirm() {
		int i = GameState.getInstance().getReviveCard().getReviveCost();
		Logger.log("Dragon.java", "trace79,reviveItemCost:%1$d",
				new Object[] { Integer.valueOf(i) });
		showConfirmDialog(StringFormatter.format(
				getString(R.string.Use_ReviveCard_Text),
				new Object[] { Integer.valueOf(i) }),
				new ItemBuyDialogListener(this, i),
				new DragonRetryDialogListener(this));
	}

	/**
	 * Turns a native packet into a server command. NET_DATA stays null when absent, so only 1613,
	 * 1619 and unlisted codes accept a packet without it. Each listed case reads its required
	 * fields with getInt or getJSONObject, so a missing field throws JSONException to the caller.
	 */
	private void handleNetPacket(JSONObject jsonobject) throws JSONException {
		int i = jsonobject.getInt("NET_COMMAND");
		JSONObject jsonobject1 = null;
		if (jsonobject.has("NET_DATA")) {
			jsonobject1 = jsonobject.getJSONObject("NET_DATA");
		}
		switch (i) {
		case 1601: {
			JSONObject jsonobject6 = jsonobject1.getJSONObject("ATTACK_INFO");
			int i3 = jsonobject1.getInt("BEGIN_TICK");
			int j3 = jsonobject1.getInt("END_TICK");
			int k3 = jsonobject1.getInt("ACTION_INDEX");
			int l3 = jsonobject1.getInt("SLOT_IDX");
			ActionDispatcher.sendActionWithArgs(this,
					1601,
					jsonobject6.toString(),
					Integer.valueOf(i3),
					Integer.valueOf(j3),
					Integer.valueOf(k3),
					Integer.valueOf(l3));
			break;
		}

		case 1602: {
			int j = jsonobject1.getInt("MOVE_TYPE");
			int k = jsonobject1.getInt("STEP");
			int l = jsonobject1.getInt("ACTION_POINT_COST");
			int i1 = jsonobject1.getInt("BEGIN_TICK");
			int j1 = jsonobject1.getInt("END_TICK");
			int k1 = jsonobject1.getInt("ACTION_INDEX");
			int l1 = jsonobject1.getInt("SLOT_IDX");
			ActionDispatcher.sendActionWithArgs(this,
					1602,
					Integer.valueOf(j),
					Integer.valueOf(k),
					Integer.valueOf(l),
					Integer.valueOf(i1),
					Integer.valueOf(j1),
					Integer.valueOf(k1),
					Integer.valueOf(l1));
			break;
		}

		case 1604: {
			JSONObject jsonobject5 = jsonobject1.getJSONObject("SKILL_INFO");
			int i2 = jsonobject1.getInt("BEGIN_TICK");
			int j2 = jsonobject1.getInt("END_TICK");
			int k2 = jsonobject1.getInt("ACTION_INDEX");
			int l2 = jsonobject1.getInt("SLOT_IDX");
			ActionDispatcher.sendActionWithArgs(this,
					1604,
					jsonobject5.toString(),
					Integer.valueOf(i2),
					Integer.valueOf(j2),
					Integer.valueOf(k2),
					Integer.valueOf(l2));
			break;
		}

		case 1603: {
			JSONArray jsonarray = jsonobject1.getJSONArray("HP_LIST");
			int k = jsonobject1.getInt("ACTION_INDEX");
			int l = jsonobject1.getInt("BEGIN_TICK");
			int i1 = jsonobject1.getInt("END_TICK");
			int j1 = jsonobject1.getInt("SLOT_IDX");
			int k1 = jsonobject1.getInt("MP");
			String s = jsonobject1.getString("DATA");
			String s1 = jsonobject1.getString("MD5");
			ActionDispatcher.sendActionWithArgs(this,
					1603,
					jsonarray.toString(),
					Integer.valueOf(k),
					Integer.valueOf(l),
					Integer.valueOf(i1),
					Integer.valueOf(j1),
					s,
					s1,
					Integer.valueOf(k1));
			break;
		}

		// The battle-result packet is stored in one of two shapes: modes 0, 1, 3 and 4 fill
		// CharacterStats as the battle result, and the other modes fill ResponseData as stats.
		case 1606:
			if ((gameMode == 0) || (gameMode == 1) || (gameMode == 3)
					|| (gameMode == 4)) {
				CharacterStats characterstats = new CharacterStats();
				characterstats.setWin(jsonobject1.getBoolean("isWin"));
				characterstats.setMapId(jsonobject1.getString("mapId"));
				characterstats.setStandardRound(jsonobject1.getInt("standarRound"));
				characterstats.setGameRound(jsonobject1.getInt("gameRound"));
				characterstats.setMaxHp(jsonobject1.getInt("maxHp"));
				characterstats.setRestHp(jsonobject1.getInt("restHp"));
				characterstats.setDamageDegree(jsonobject1.getInt("damageDegree"));
				characterstats.setRoundPoint(jsonobject1.getInt("roundPoint"));
				characterstats.setHpPoint(jsonobject1.getInt("hpPoint"));
				characterstats.setFinalPoint(jsonobject1.getInt("finalPoint"));
				characterstats.setScore(jsonobject1.getInt("score"));
				characterstats.setStarPoint(jsonobject1.getInt("starPoint"));
				characterstats.setPlayerExp(jsonobject1.getInt("exp"));
				characterstats.setPetExp(jsonobject1.getInt("petExp"));
				characterstats.setGameLevel(jsonobject1.getInt("level"));
				characterstats.setKilled(jsonobject1.getInt("killed"));
				characterstats.setMoney(jsonobject1.getInt("money"));
				characterstats.setDamageSum(jsonobject1.getInt("damageSum"));
				characterstats.setOnceDamage(jsonobject1.getInt("onceDamage"));
				characterstats.setStarCount(jsonobject1.getInt("star"));
				GameState.getInstance().setBattleResult(characterstats);
			} else {
				ResponseData responsedata = new ResponseData();
				responsedata.setCode(jsonobject1.getInt("ATTACK_RATE"));
				responsedata.setVersion(jsonobject1.getInt("DAMAGE_SUM"));
				responsedata.setTotal(jsonobject1.getInt("DAMAGE_MAX"));
				responsedata.setPageSize(jsonobject1.getInt("ENEMY_KILL"));
				// The list and object are rebuilt from their string form, so the stored copies are
				// separate from the incoming packet.
				responsedata.setItems(new JSONArray(jsonobject1
						.getJSONArray("HP_LIST").toString()));
				responsedata.setExtra(new JSONObject(jsonobject1
						.getJSONObject("DAMAGE_LIST").toString()));
				GameState.getInstance().setStats(responsedata);
			}
			// Mode 4 also records local progress once the result has been stored.
			if (gameMode == 4) {
				GameManager.updateProgress(this);
			}
			break;

		case 1607: {
			int j3 = jsonobject1.getInt("ACTION_INDEX");
			ActionDispatcher.sendActionWithArgs(this,
					1607,
					Integer.valueOf(j3));
			break;
		}

		case 1618: {
			int slot = jsonobject1.getInt("SLOT");
			ActionDispatcher.sendActionWithArgs(this,
					1618,
					Integer.valueOf(slot));
			break;
		}

		case 1613:
			ActionDispatcher.sendAction(this,
					1613);
			break;

		case 1619:
			ActionDispatcher.sendAction(this,
					1619);
			break;

		// Marks the session so that onEndGame sends the player to the login screen instead of a
		// result screen.
		case 1105:
			Logger.log("Dragon.java",
					"trace71,on REQ_CHEATING_DETECT", new Object[0]);
			ActionDispatcher.sendActionWithArgs(this,
					1105,
					Integer.valueOf(jsonobject1.getInt("TYPE")));
			cheatingDetected = true;
			break;

		default:
			break;
		}
	}

	/**
	 * Marks the current map's guide as completed through GuideManager when a game is won.
	 * Finishing the plane guide also sets GameState's sound flag, which the next start payload
	 * sends as CAN_USE_KAMIPLANE.
	 */
	protected void applyGuideFlag() {
		Object aobj[] = (Object[]) tutorialGuides.get(gameMap);
		if (aobj != null) {
			GuideManager.tryComplete(this, aobj[0]);
			if (aobj[1] == TutorialStep.TUTORIAL_PLANE) {
				GameState.getInstance().setSoundOn(true);
			}
		}
	}

	/**
	 * Empty in this class; putStartData and putPvpSlotData call it so a subclass can extend the
	 * slot JSON in place.
	 */
	void onSlotData(JSONObject jsonobject) {
	}

	/**
	 * Only codes in netCommands reach native. A failure sends an empty response object and a
	 * success parses the body, and both carry the error code as ACTION_COM. When s is null,
	 * NET_RESPONSE is left out entirely. A JSON error is logged and the packet is still sent with
	 * whatever fields were set.
	 */
	public void sendNetResponse(boolean flag, int i, String s,
			ActionResponse actionresponse) {
		boolean flag1 = false;
		int ai[] = netCommands;
		int j = ai.length;
		int k = 0;
		while (k < j) {
			if (ai[k] == i) {
				flag1 = true;
				break;
			}
			k++;
		}

		if (flag1) {
			JSONObject jsonobject = new JSONObject();
			try {
				jsonobject.put("NET_IS_FAILED", flag);
				jsonobject.put("NET_COMMAND", i);
				if (s != null) {
					JSONObject jsonobject1;
					if (flag) {
						jsonobject1 = new JSONObject();
					} else {
						jsonobject1 = new JSONObject(s);
					}
					jsonobject1.put("ACTION_COM", actionresponse.errorCode);
					jsonobject.put("NET_RESPONSE", jsonobject1);
				}
			} catch (JSONException jsonexception) {
				Logger.log("Dragon.java",
						"Generate json packte failed.", jsonexception);
			}
			DragonNotify.sendToNative(3002, jsonobject);
		}
	}

	/**
	 * Set by showBattleMenu to block a second menu.
	 */
	boolean dialogShown;

	/**
	 * Sends command 1751 at startup in every mode except 4; its reply is routed to any open chat
	 * dialog.
	 */
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		if (gameMode != 4) {
			ActionDispatcher.sendAction(this,
					1751);
		}
	}

	private ImageView loadingImage = null;

	private TextView loadingLabel = null;

	private Cocos2dxGLSurfaceView glSurfaceView;

	/**
	 * Read from the GAME_MODE extra, defaulting to 0. It selects the start payload, the menu, chat
	 * behaviour and the screen opened at game end.
	 */
	private int gameMode = 0;

	/**
	 * Map key from the GAME_MAP extra, defaulting to "pve101e". The local-game Next button
	 * replaces it with the next state's name.
	 */
	private String gameMap = "";

	private GlobalChatDialog chatDialog;

	/**
	 * Last error text from a failed server command; shown at game end when the opponent has left.
	 */
	private String message = "";

	/**
	 * Set by native notification 3003; in modes 2 and 5 it makes onEndGame show the stored message
	 * instead of opening the net-battle screen.
	 */
	private boolean opponentLeft = false;

	private boolean cheatingDetected = false;

	private LatestChatPanel latestChatPanel = null;

	private TextView hintLabel = null;

	private MessageBox messageBox = null;

	/**
	 * Ignores clicks that StringFormatter.isClickAllowed rejects. Every other click plays the
	 * default sound and then sends a menu or local-game option to native as an enum ordinal.
	 */
	@Override
	public void onClick(View view) {
		if (StringFormatter.isClickAllowed(view)) {
			GameSoundManager.playDefaultSound();
			switch (view.getId()) {
			case R.id.btnMenuResume: // fall through
			case R.id.btnMenuCancel:
				try {
					JSONObject jsonobject1 = new JSONObject();
					jsonobject1.put("MENU_OPTION",
							PauseMenuOption.MENU_OPTION_RESUME
									.ordinal());
					DragonNotify.sendToNative(3001, jsonobject1);
				} catch (Exception exception1) {
					Logger.log("Dragon.java",
							"Can not generate json packtet.", exception1);
				}
				break;

			case R.id.btnMenuQuit:
				try {
					// Mode 3 asks for confirmation and sends nothing yet. Modes 2 and 5 send 1613,
					// and the remaining modes except 4 send 1616 with the revive key. Those sends
					// show a progress bar that the reply handlers hide.
					if (gameMode == 3) {
						showConfirmDialog(
								getString(R.string.Activity1_GameExitMessage),
								new QuitMenuDialogListener(this),
								new ResumeMenuDialogListener(this));
					} else {
						if ((gameMode == 2) || (gameMode == 5)) {
							ProgressBarHelper.show(this);
							ActionDispatcher
									.sendAction(
											this,
											1613);
						} else if (gameMode != 4) {
							ProgressBarHelper.show(this);
							ActionDispatcher
									.sendActionWithArgs(
											this,
											1616,
											GameState
													.getInstance()
													.getReviveCard()
													.getReviveKey());
						}
						// Marking the tutorial done makes onEndGame take the quit branch rather
						// than the result branch.
						GameState.getInstance().setTutorialDone(true);

						JSONObject jsonobject = new JSONObject();
						jsonobject.put("MENU_OPTION",
								PauseMenuOption.MENU_OPTION_QUIT
										.ordinal());
						DragonNotify.sendToNative(3001, jsonobject);
					}
				} catch (Exception exception) {
					Logger.log("Dragon.java", "Can not generate json packtet.",
							exception);
				}
				break;

			case R.id.btnLocalGameReplay:
				try {
					JSONObject jsonobject3 = new JSONObject();
					jsonobject3.put("LOCALGAME_OPTION",
							PostGameOption.MENU_OPTION_REPLAY.ordinal());
					DragonNotify.sendToNative(3007, jsonobject3);
				} catch (Exception exception3) {
					Logger.log("Dragon.java",
							"Can not generate json packtet.", exception3);
				}
				break;

			case R.id.btnLocalGameQuit:
				try {
					JSONObject jsonobject2 = new JSONObject();
					jsonobject2.put("LOCALGAME_OPTION",
							PostGameOption.MENU_OPTION_QUIT.ordinal());
					DragonNotify.sendToNative(3007, jsonobject2);
				} catch (Exception exception2) {
					Logger.log("Dragon.java",
							"Can not generate json packtet.", exception2);
				}
				break;

			case R.id.btnLocalGameNext:
				try {
					BattleState battlestate = null;
					BattleState battlestate1 = (BattleState) GameState
							.getBuffMap().get(gameMap);
					// Builds the current id from round and turn. With round 2 and turn 5, i =
					// 20205, so "pve20206e" is looked up. At turn 15, with round 2 below the
					// subject-list size, j = 20301 and "pve20301e" is looked up. If either lookup
					// fails, the current state is kept.
					int i = (20000 + (100 * battlestate1.getRound()))
							+ battlestate1.getTurn();
					if (battlestate1.getTurn() < 15) {
						battlestate = (BattleState) GameState
								.getBuffMap()
								.get(StringFormatter.format(
										"pve%1$de",
										new Object[] { Integer
												.valueOf(i + 1) }));
					} else if (battlestate1.getRound() < GameState
							.getSubjectList().size()) {
						int j = (20000 + (100 * (1 + battlestate1.getRound())))
								+ 1;
						battlestate = (BattleState) GameState
								.getBuffMap()
								.get(StringFormatter.format(
										"pve%1$de",
										new Object[] { Integer.valueOf(j) }));
					}
					if (battlestate != null) {
						battlestate1 = battlestate;
					}
					GameState.getInstance().setProgress(battlestate1);
					gameMap = battlestate1.getName();
					JSONObject jsonobject = new JSONObject();
					jsonobject
							.put("LOCALGAME_OPTION",
									PostGameOption.MENU_OPTION_NEXT.ordinal());
					DragonNotify.sendToNative(3007, jsonobject);
				} catch (Exception e) {
					Logger.log("Dragon.java",
							"Can not generate json packtet.", e);
				}
				break;

			case R.id.btnMenuReplay:
				try {
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("MENU_OPTION",
							PauseMenuOption.MENU_OPTION_REPLAY
									.ordinal());
					DragonNotify.sendToNative(3001, jsonobject);
				} catch (Exception exception) {
					Logger.log("Dragon.java", "Can not generate json packtet.",
							exception);
				}
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Reads mode and map from the intent and resets the tutorial-done flag. Only on GLES 2 devices
	 * does it build the GL view, renderer and loading overlay; otherwise it finishes.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setAcceptInvite(false);
		gameMode = getIntent().getIntExtra("GAME_MODE", 0);
		gameMap = getIntent().getStringExtra("GAME_MAP");
		if (gameMap == null) {
			gameMap = "pve101e";
		}
		GameState.getInstance().setTutorialDone(false);
		if (supportsGles2()) {
			super.setPackageName(getApplication().getPackageName());
			setContentView(R.layout.game);
			glSurfaceView = (Cocos2dxGLSurfaceView) findViewById(R.id.game_gl_surfaceview);
			glSurfaceView
					.setTextField((Cocos2dxEditText) findViewById(R.id.textField));
			glSurfaceView.setEGLContextClientVersion(2);

			glSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer(
					DragonApp.screenWidth, DragonApp.screenHeight));

			loadingImage = (ImageView) findViewById(R.id.imgLoading);
			registerAnimation(loadingImage, "loading_anim");

			hintLabel = (TextView) findViewById(R.id.labelHint);
			loadingLabel = (TextView) findViewById(R.id.labelLoading);
			// Picks a hint key from Task_word_1 to Task_word_23, since nextInt(23) returns 0 to
			// 22.
			int i = 1 + (new Random()).nextInt(23);
			hintLabel.setText(GameTextManager.getText(this, StringFormatter.format(
					"Task_word_%1$d", new Object[] { Integer.valueOf(i) })));

			this.latestChatPanel = ((LatestChatPanel) findViewById(R.id.latestChatPanel));
			ViewGroup.MarginLayoutParams localMarginLayoutParams = (ViewGroup.MarginLayoutParams) this.latestChatPanel
					.getLayoutParams();

			// Offsets the chat panel by the app's horizontal padding plus 10dp; the panel stays
			// hidden until loading ends (notification 3005).
			localMarginLayoutParams.leftMargin = (DragonApp.horizontalPadding + StringFormatter
					.dpToPx(10.0F));
			this.latestChatPanel.setLayoutParams(localMarginLayoutParams);
			this.latestChatPanel.setVisibility(View.INVISIBLE);
		} else {
			Logger.warn("activity", "don't support gles2.0", new Object[0]);
			finish();
		}
		// Restores the loading overlay's visibility that onSaveInstanceState saved.
		if (bundle != null) {
			int visibility = bundle.getInt("Loading");
			this.loadingImage.setVisibility(visibility);
			this.loadingLabel.setVisibility(visibility);
			this.hintLabel.setVisibility(visibility);
			// The chat panel shows exactly when the loading view is hidden.
			this.latestChatPanel.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE
					: View.VISIBLE);
		}
	}

	/**
	 * Shared by both chat dialogs, so dismissing either clears both references and lets
	 * showGameChatPanel open a new panel.
	 */
	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		chatDialog = null;
		gameChatPanel = null;
	}

	/**
	 * Does nothing if the activity is already finishing. A set GameManager flag just finishes and
	 * resets it. Otherwise a detected cheat goes to login. A quit or abandoned game (tutorial
	 * done) returns to the mode's menu screen. A completed game goes to the mode's result screen.
	 * Every path except the GameManager one ends with finish().
	 */
	@Override
	protected void onEndGame() {
		super.onEndGame();
		if (!isFinishing()) {
			if (GameManager.getFlag()) {
				finish();
				GameManager.setFlag(false);
			} else {

				if (cheatingDetected) {
					Intent intent = new Intent(DragonApp.requireInstance()
							.getApplicationContext(), LoginMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("IS_CHEATING", cheatingDetected);
					this.startActivity(intent);
					finish();
					return;
				}
				if (GameState.getInstance().isTutorialDone()) {
					if ((gameMode == 0) || (gameMode == 1)) {
						Intent intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								GameSceneDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ((gameMode == 2) || (gameMode == 5)) {
						if (opponentLeft) {
							showMessage(message,
									new NetBattleDialogListener(this));
						} else {
							Intent intent = new Intent(DragonApp
									.requireInstance().getApplicationContext(),
									NetBattleMainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else if (gameMode == 3) {
						Intent intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								TreeMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("RESULT", "FAILED");
						startActivity(intent);
					} else if (gameMode == 4) {
						Intent intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								StandaloneDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("selectedMainScenedId",
								GameState.getInstance().getProgress()
										.getRound());
						startActivity(intent);
					}
				} else {
					// Modes 0 and 1 show the PvE result only on a stored win, which also marks its
					// guide complete. A loss or missing result sends 1616 and reopens the scene
					// detail with IS_FAILED.
					Intent intent = null;
					if ((gameMode == 0) || (gameMode == 1)) {
						if ((GameState.getInstance().getBattleResult() != null)
								&& (GameState.getInstance().getBattleResult()
										.isWin())) {
							applyGuideFlag();
							intent = new Intent(DragonApp.requireInstance()
									.getApplicationContext(),
									PveResultMainActivity.class);
						} else {
							ActionDispatcher
									.sendActionWithArgs(this,
											1616,
											GameState.getInstance()
													.getReviveCard()
													.getReviveKey());
							intent = new Intent(DragonApp.requireInstance()
									.getApplicationContext(),
									GameSceneDetailActivity.class);
							intent.putExtra("IS_FAILED", true);
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else if ((gameMode == 2) || (gameMode == 5)) {
						intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								PvpResultMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("GAME_MODE", gameMode);
						startActivity(intent);
						
					} else if (gameMode == 3) {
						intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								TreeMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Mode 3 assumes a battle result was stored by packet 1606 before the game
						// ended.
						if (GameState.getInstance().getBattleResult().isWin()) {
							intent.putExtra("RESULT", "WIN");
						} else {
							intent.putExtra("RESULT", "FAILED");
						}
						startActivity(intent);
					} else if (gameMode == 4) {
						intent = new Intent(DragonApp.requireInstance()
								.getApplicationContext(),
								StandaloneDetailActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("selectedMainScenedId",
								GameState.getInstance().getProgress()
										.getRound());
						startActivity(intent);
					}
				}
				finish();
			}
		}
	}

	/**
	 * Code 1752 hides the progress bar, runs the base handler, then falls through so the chat
	 * panel also sees the failure. Other codes outside the chat set store the message and report
	 * the failure to native through sendNetResponse.
	 */
	@Override
	public void onFailedInUIThread(int command, String errMessage,
			JSONObject result, ActionResponse actionresponse) {
		switch (command) {
		case 1752:
			hideProgressBar();
			super.onFailedInUIThread(command, errMessage, result, actionresponse);
			// fall through
		case 802:
		case 805:
		case 1751:
			if ((gameChatPanel != null) && (gameChatPanel.isShowing())) {
				gameChatPanel.onFailed(command, errMessage, result, actionresponse);
			}
			break;

		default:
			if (command == 1613) {
				super.onFailedInUIThread(command, errMessage, result, actionresponse);
				hideProgressBar();
			} else if (command == 1802) {
				showMessage(errMessage, new DragonCancelDialogListener(this));
				hideProgressBar();
			} else {
				this.message = errMessage;
				super.onFailedInUIThread(command, errMessage, result, actionresponse);
				sendNetResponse(true, command, errMessage, actionresponse);
			}
			break;
		}
	}

	/**
	 * Dispatches native notifications after the base class has handled them. 3000 requests start
	 * data, 3002 carries network packets, 3005 ends loading, and the rest open dialogs or set
	 * flags.
	 */
	@Override
	public void onNativeNotifyInUIThread(int i, JSONObject jsonobject) {
		super.onNativeNotifyInUIThread(i, jsonobject);
		switch (i) {
		case 3000:
			JSONObject jsonobject2 = new JSONObject();
			try {
				jsonobject2.put("GAME_MODE", gameMode);
				jsonobject2.put("IS_SOUND", SettingsStore.isSoundOn());
				jsonobject2.put("CAN_USE_KAMIPLANE",
						GameState.getInstance().isSoundOn());
				switch (gameMode) {
				case 0:
					putStartData(jsonobject2);
					break;

				case 1:
					putPvpSlotData(jsonobject2);
					break;

				case 3:
					putLocalGameData(jsonobject2);
					break;
				case 2:
				case 5:
					// Modes 2 and 5 both report GAME_MODE 2 to native, overwriting the value
					// written above.
					jsonobject2.put("GAME_MODE", 2);
					putPvpData(jsonobject2);
					break;

				case 4:
					putStartData(jsonobject2);
					break;

				default:
					break;
				}
			} catch (JSONException jsonexception) {
				Logger.log("Dragon.java",
						"Generate json packetw failed.", jsonexception);
			}

			// Sent even after a JSON error, with whatever fields were filled before it.
			DragonNotify.sendToNative(3000, jsonobject2);
			break;

		case 3001:
			showBattleMenu();
			break;

		case 3002:
			try {
				handleNetPacket(jsonobject);
			} catch (JSONException jsonexception1) {
				Logger.log("Dragon.java",
						"Parse json packet failed.", jsonexception1);
			}
			break;

		case 3003:
			this.opponentLeft = true;
			GameState.getInstance().setTutorialDone(true);
			break;

		case 3004:
			GuideManager.tryComplete(this, "DEAD");
			showReviveConfirm();
			break;

		// Hides the loading overlay and shows the chat panel, the same visibility split that
		// onCreate restores from a saved state.
		case 3005:
			loadingImage.setVisibility(View.GONE);
			loadingLabel.setVisibility(View.GONE);
			hintLabel.setVisibility(View.GONE);
			this.latestChatPanel.setVisibility(View.VISIBLE);
			break;

		case 3006:
			showGameChatPanel();
			break;

		case 3007:
			showFinalScoreDialog();
			break;

		case 4001:
			showBattleMenu();
			break;
		}
	}

	/**
	 * Pauses the GL view, music and chat panel together; onResume restarts them in the same order.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		glSurfaceView.onPause();
		pauseBackgroundMusic();
		this.latestChatPanel.pause();
	}

	/**
	 * Replies to 1752 show a success message and then fall through to the chat dialogs. A 1802
	 * reply confirms the revive card to native. Replies to 1105 are consumed here, and the rest go
	 * to sendNetResponse, which forwards only netCommands codes.
	 */
	@Override
	public void onReceiveInUIThread(int i, String s, JSONObject jsonobject,
			ActionResponse actionresponse) {
		super.onReceiveInUIThread(i, s, jsonobject, actionresponse);
		switch (i) {
		case 1752:
			hideProgressBar();
			showMessage(getString(R.string.Firend_succeed_1));
			// fall through
		case 802:
		case 805:
		case 1751:
			if ((chatDialog != null) && (chatDialog.isShowing())) {
				chatDialog.onReceive(i, s, jsonobject, actionresponse);
			}

			if ((gameChatPanel != null) && (gameChatPanel.isShowing())) {
				gameChatPanel.onReceived(i, s, jsonobject, actionresponse);
			}
			break;

		default:
			if (i == 1613) {
				hideProgressBar();
			} else if (i == 1802) {
				sendReviveCardChoice(true);
				hideProgressBar();
			} else if (i != 1105) {
				this.sendNetResponse(false, i, s, actionresponse);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
		resumeBackgroundMusic();
		this.latestChatPanel.resume();
	}

	/**
	 * Saves only the loading image's visibility; onCreate applies it to all three loading views
	 * and the inverse to the chat panel.
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		bundle.putInt("Loading", loadingImage.getVisibility());
	}

	/**
	 * Advances the chat panel and any visible game chat panel on each tick before the base tick
	 * decides the return value.
	 */
	@Override
	public boolean onTick(long l) {
		if (this.latestChatPanel != null) {
			this.latestChatPanel.tick();
		}
		if ((gameChatPanel != null) && (gameChatPanel.isShowing())) {
			gameChatPanel.onTick(l);
		}
		return super.onTick(l);
	}

	/**
	 * Starts the background music through GameSoundManager's deferred call.
	 */
	@Override
	public void playBgm() {
		GameSoundManager.playMusicLater("10060");
	}
}
