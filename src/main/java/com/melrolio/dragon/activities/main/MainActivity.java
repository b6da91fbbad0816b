/*
 * Runs the game's main hub screen: it shows the player's stats, gates each feature entry by level,
 * animates glow and flag images, and opens other screens from one click handler. onCreate loads
 * the layout, binds widgets in setupViews and fills them in updateViews. executeOnceWhileStart
 * sends a batch of server actions. Replies come back through onReceiveInUIThread or
 * onFailedInUIThread, which redraw from the shared GameState singleton or send follow-up actions.
 * onTick does the periodic work: the gift timer, training bars, scrolling announcements and the
 * news queue. Clicks and news pop-ups wait until flags 11712 and 1801 are both set; failed
 * requests for those two actions are sent again.
 */
package com.melrolio.dragon.activities.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;
import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.MapVerifier;
import com.melrolio.dragon.R;
import com.melrolio.dragon.WebPageDialog;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.adventure.AdventureMainActivity;
import com.melrolio.dragon.activities.chat.ChatMainActivity;
import com.melrolio.dragon.activities.dragoneyrie.EyrieMainActivity;
import com.melrolio.dragon.activities.dragoninfo.DragonInfoMainActivity;
import com.melrolio.dragon.activities.friends.FriendsMainActivity;
import com.melrolio.dragon.activities.gameactivity.GameActivityMainActivity;
import com.melrolio.dragon.activities.gamescene.GameSceneMainActivity;
import com.melrolio.dragon.activities.help.HelpActivity;
import com.melrolio.dragon.activities.letter.LetterMainActivity;
import com.melrolio.dragon.activities.login.LoginSelectChannelActivity;
import com.melrolio.dragon.activities.login.QuitDialogListener;
import com.melrolio.dragon.activities.magicmatrix.MagicMatrixMainActivity;
import com.melrolio.dragon.activities.netbattle.NetBattleMainActivity;
import com.melrolio.dragon.activities.news.NewsDetailActivity;
import com.melrolio.dragon.activities.news.NewsMainActivity;
import com.melrolio.dragon.activities.news.NewsPoller;
import com.melrolio.dragon.activities.purchase.PurchaseMainActivity;
import com.melrolio.dragon.activities.rank.RankMainActivity;
import com.melrolio.dragon.activities.reward.RewardCenterActivity;
import com.melrolio.dragon.activities.shop.ShopMainActivity;
import com.melrolio.dragon.activities.synthesis.SynthesisMainActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.activities.userinfo.UserInfoMainActivity;
import com.melrolio.dragon.activities.warehouse.WarehouseMainActivity;
import com.melrolio.dragon.billing.BillingService;
import com.melrolio.dragon.model.AdSlot;
import com.melrolio.dragon.model.AdStatus;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.NewsEntry;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.model.TaskStatus2;
import com.melrolio.dragon.model.TimerConfig;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.net.handler.ResponseHandlers;
import com.melrolio.extendui.CustomStatusBar;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.extendui.NativeImage;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity
		extends DragonBaseActivity
		implements View.OnClickListener, ResponseListener {
	/**
	 * Static, so it outlives this activity instance: once set, checkLocalGameBinding will not show
	 * the binding prompt again for the rest of the process.
	 */
	public static boolean localBindingDialogShown;
	/**
	 * Static, and set only when action 1218 fails; after that checkLocalGameBinding returns at
	 * once for the rest of the process.
	 */
	public static boolean bindSubmitFailed;
	/**
	 * Concurrent, so entries can be added from any thread while onTick drains it on the UI thread;
	 * onTick keeps only the newest entry.
	 */
	public static final ConcurrentLinkedQueue<NewsEntry> newsQueue
			= new ConcurrentLinkedQueue<NewsEntry>();

	/**
	 * Net battle button.
	 */
	private FadableImgButton netBattleButton = null;

	/**
	 * Magic button.
	 */
	private FadableImgButton magicButton = null;

	/**
	 * Battle button.
	 */
	private FadableImgButton battleButton = null;

	/**
	 * Task button.
	 */
	private FadableImgButton taskButton = null;

	/**
	 * Adventure button.
	 */
	private FadableImgButton adventureButton = null;

	/**
	 * Warehouse button.
	 */
	private FadableImgButton warehouseButton = null;

	/**
	 * Eyrie button.
	 */
	private FadableImgButton eyrieButton = null;

	/**
	 * Synthesize button.
	 */
	private FadableImgButton synthesizeButton = null;

	/**
	 * Recharge button.
	 */
	private FadableImgButton rechargeButton = null;

	/**
	 * Notice button.
	 */
	private FadableImgButton noticeButton = null;

	/**
	 * Gift button.
	 */
	private FadableImgButton giftButton = null;

	/**
	 * Get gift time label.
	 */
	private TextView getGiftTimeLabel = null;

	/**
	 * Gift grow image.
	 */
	private ImageView giftGrowImage = null;

	/**
	 * Activity button.
	 */
	private FadableImgButton activityButton = null;

	/**
	 * Activity grow image.
	 */
	private ImageView activityGrowImage = null;

	/**
	 * Task grow image.
	 */
	private ImageView taskGrowImage = null;

	/**
	 * Notice grow image.
	 */
	private ImageView noticeGrowImage = null;

	/**
	 * Zcm image.
	 */
	private ImageView zcmImage = null;

	/**
	 * Roll image.
	 */
	private ImageView rollImage = null;

	/**
	 * Torch images.
	 */
	private ImageView[] torchImages = new NativeImage[4];

	/**
	 * Castle flag images.
	 */
	private ImageView[] castleFlagImages = new NativeImage[2];

	/**
	 * Notice flag images.
	 */
	private ImageView[] noticeFlagImages = new NativeImage[3];

	/**
	 * Task flag images.
	 */
	private ImageView[] taskFlagImages = new NativeImage[2];

	/**
	 * Player info button.
	 */
	private ImageButton playerInfoButton = null;

	/**
	 * Config button.
	 */
	private ImageButton configButton = null;

	/**
	 * User name label.
	 */
	private TextView userNameLabel = null;

	/**
	 * User level label.
	 */
	private TextView userLevelLabel = null;

	/**
	 * Silver coin label.
	 */
	private TextView silverCoinLabel = null;

	/**
	 * Golden coin label.
	 */
	private TextView goldenCoinLabel = null;

	/**
	 * Silver coin image.
	 */
	private ImageView silverCoinImage = null;

	/**
	 * Golden coin image.
	 */
	private ImageView goldenCoinImage = null;

	/**
	 * Player exp status bar.
	 */
	private CustomStatusBar expStatusBar = null;

	/**
	 * Chat button.
	 */
	private ImageButton chatButton = null;

	/**
	 * Dragon button.
	 */
	private ImageButton dragonButton = null;

	/**
	 * Friend button.
	 */
	private ImageButton friendButton = null;

	/**
	 * Rank button.
	 */
	private ImageButton rankButton = null;

	/**
	 * Shop button.
	 */
	private ImageButton shopButton = null;

	/**
	 * Mail button.
	 */
	private ImageButton mailButton = null;

	/**
	 * Dragon egg views.
	 */
	private View[] dragonEggViews;

	/**
	 * Notice bar label.
	 */
	private TextView noticeBarLabel = null;

	/**
	 * Announce text label.
	 */
	private TextView announceLabel = null;

	/**
	 * Dragon training bar list.
	 */
	private MainTrainningInfoBar[] trainingInfoBars = new MainTrainningInfoBar[2];

	/**
	 * Boss cd panel.
	 */
	private MainBossCoolDownBar bossCoolDownBar = null;

	/**
	 * Latest chat panel.
	 */
	private LatestChatPanel latestChatPanel = null;

	/**
	 * Index of the current notice text.
	 */
	private int noticeIndex = 0;

	/**
	 * Taken from the ad item's position when the get-gift button is pressed, just before action
	 * 2008 is sent.
	 */
	private int pendingGiftCount;
	/**
	 * Bound in onCreate and unbound in onDestroy, so it lives exactly as long as this activity.
	 */
	private BillingService billingService;

	/**
	 * Updates features lock based on current level.
	 */
	private void updateFeatureLocks() {
		// Until flag 1201 is set, all five entries are locked with their level hints hidden. After
		// that each entry opens at its own level: at level 3, Eyrie (2) and Magic (3) are enabled,
		// while Synthesize (4), Net Battle (5) and Adventure (6) stay disabled and show their
		// level hint.
		if (!GameState.getInstance().hasBuffFlag(1201))
			for (int[] ids : new int[][]{
					{R.id.btnEyrie, R.id.labelEyrie, R.id.lvLimitEyrie},
					{R.id.btnMagic, R.id.labelMagic, R.id.lvLimitMagic},
					{R.id.btnSynthetize, R.id.labelSynthetize, R.id.lvLimitSynthetize},
					{R.id.btnNetBattle, R.id.labelNetBattle, R.id.lvLimitNetBattle},
					{R.id.btnAdventure, R.id.labelAdventure, R.id.lvLimitAdventure},
			}) {
				lockFeatureEntry(ids[0], ids[1], ids[2]);
			}
		else {
			updateFeatureEntry(R.id.btnEyrie, R.id.labelEyrie, R.id.lvLimitEyrie, 2);
			updateFeatureEntry(R.id.btnMagic, R.id.labelMagic, R.id.lvLimitMagic, 3);
			updateFeatureEntry(R.id.btnSynthetize, R.id.labelSynthetize,
					R.id.lvLimitSynthetize, 4);
			updateFeatureEntry(R.id.btnNetBattle, R.id.labelNetBattle,
					R.id.lvLimitNetBattle, 5);
			updateFeatureEntry(R.id.btnAdventure, R.id.labelAdventure,
					R.id.lvLimitAdventure, 6);
		}
	}

	/**
	 * Locks a feature entry.
	 *
	 * @param buttonId The button id.
	 * @param nameId   The name id.
	 * @param errId    The error id.
	 */
	private void lockFeatureEntry(int buttonId, int nameId, int errId) {
		// Unlike the below-level branch of updateFeatureEntry, this hides the level hint, so the
		// entry looks disabled without saying which level unlocks it.
		findViewById(buttonId).setEnabled(false);
		((TextView) findViewById(nameId))
				.setTextColor(getResources().getColor(R.color.gray_highlight));
		setViewVisibility(errId, View.GONE);
	}

	/**
	 * Enables or disables a feature entry based on current level.
	 *
	 * @param buttonId The button id.
	 * @param nameId   The name id.
	 * @param errId    The error id.
	 * @param grade    The grade.
	 */
	private void updateFeatureEntry(int buttonId, int nameId, int errId, int grade) {
		// The grade is an inclusive minimum: at level 4 with grade 4 the entry is enabled.
		if (GameState.getInstance().getPlayerInfo().getLevel() >= grade) {
			findViewById(buttonId).setEnabled(true);
			((TextView) findViewById(nameId))
					.setTextColor(getResources().getColor(R.color.beige_highlight));
			setViewVisibility(errId, View.GONE);
		} else {
			findViewById(buttonId).setEnabled(false);
			((TextView) findViewById(nameId))
					.setTextColor(getResources().getColor(R.color.gray_highlight));
			setViewVisibility(errId, View.VISIBLE);
		}
	}

	/**
	 * Starts or stops flashing a view.
	 *
	 * @param view        The view.
	 * @param shouldFlash The action.
	 */
	private void setFlashing(View view, boolean shouldFlash) {
		// The view is hidden with INVISIBLE rather than GONE, so it keeps its place in the layout.
		if (!shouldFlash) {
			view.setAnimation(null);
			view.setVisibility(View.INVISIBLE);
		} else {
			view.setVisibility(View.VISIBLE);
			// The animation is created once and then reused. It fades from full to no opacity over
			// 500 ms and reverses forever, so each fade out and back in takes 1000 ms.
			if (view.getAnimation() == null) {
				AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
				animation.setDuration(500);
				animation.setInterpolator(new AccelerateInterpolator());
				animation.setRepeatCount(Animation.INFINITE);
				animation.setRepeatMode(Animation.REVERSE);
				view.setAnimation(animation);
			}
			view.startAnimation(view.getAnimation());
		}
	}

	/**
	 * Animates a UI element continuously.
	 *
	 * @param view       The view.
	 * @param shouldPlay The action.
	 */
	private void setScalePulse(View view, boolean shouldPlay) {
		// Calling with true while a pulse runs, or with false while none runs, changes nothing.
		if (!shouldPlay) {
			// The tag holds the pulse helper while it runs. A new helper is only made when the tag is
			// empty.
			if (view.getTag() != null) {
				((StandaloneDetailAdapter) view.getTag()).stop();
				view.setTag(null);
			}
		} else if (view.getTag() == null) {
			final StandaloneDetailAdapter helper =
					new StandaloneDetailAdapter(view, 0.5f, 0.5f);
			helper.start();
			view.setTag(helper);
		}
	}

	/**
	 * Gets the total number of stars.
	 */
	private int getTotalStars() {
		// Adds up getRepeat of every entry in the subject list. For repeats 3, 2 and 0 the total
		// is 5; an empty list gives 0.
		int numStars = 0;
		for (TimerConfig value : (ArrayList<TimerConfig>) GameState.getSubjectList())
			numStars += value.getRepeat();
		return numStars;
	}

	/**
	 * Submits the stars to server for local game binding.
	 */
	final void submitLocalBinding() {
		// Sends each entry's repeat value in list order as a JSON array, such as [3,2,0], with
		// action 1218. On success onReceiveInUIThread stores the new total; on failure
		// bindSubmitFailed is set. The method is package-private so that other classes in this
		// package can call it.
		JSONArray data = new JSONArray();
		for (TimerConfig value : (ArrayList<TimerConfig>) GameState.getSubjectList())
			data.put(value.getRepeat());
		ProgressBarHelper.show(this);
		ActionDispatcher.sendActionWithArgs(this, 1218, data.toString());
	}


	/**
	 * Runs from onStart and after the 1201 reply. It acts only once flag 1201 is set and the
	 * player is in auto-fight, and only when the current star total is above the stored one.
	 * Example: stored 5, current 7 means continue; current 5 means nothing happens.
	 */
	private void checkLocalGameBinding() {
		if (bindSubmitFailed)
			return;

		if (GameState.getInstance().hasBuffFlag(1201) && GameState.getInstance().getPlayerInfo().isAutoFight()) {
			// Mode 0 is Context.MODE_PRIVATE. A missing name reads as null and a missing count as
			// 0, so a first-time player with any stars passes the comparison below.
			SharedPreferences settings = getSharedPreferences("binding_local_game_user", 0);
			String userName = settings.getString("binding_user_name", null);
			int lastStars = settings.getInt("binding_user_star", 0);
			int currentStars = getTotalStars();
			if (currentStars > lastStars) {
				// With no stored name the player is asked once per process. With a stored name
				// that matches this player, the new total is sent without asking. A stored name
				// that differs leads to no action.
				if (userName == null) {
					if (!localBindingDialogShown) {
						localBindingDialogShown = true;
						showConfirmDialog(getString(R.string.LoaclBound_Text), new BindingDialogListener(this));
					}
				} else
					// This user has local game binding .
					if (userName.equals(GameState.getInstance().getPlayerInfo().getName()))
						submitLocalBinding();
			}

		}
	}

	/**
	 * Refresh user info.
	 */
	private void refreshUserInfo() {
		// Gold goes to the silver label and crystals to the golden one. The experience bar waits
		// for flag 1201, while the name, level and coins update on every call.
		Player player = GameState.getInstance().getPlayerInfo();
		userNameLabel.setText(player.getName());
		userLevelLabel.setText(StringFormatter.format("Lv.%1$d",
				player.getLevel()));
		silverCoinLabel.setText(String.valueOf(player.getGold()));
		goldenCoinLabel.setText(String.valueOf(player.getCrystals()));
		if (GameState.getInstance().hasBuffFlag(1201))
			expStatusBar.update(player.getLevelExp(), player.getExpToNextLevel());
	}

	/**
	 * Any one of four gift sources makes the single gift glow flash. The non-short-circuit |
	 * evaluates all four. For the timed and level gifts only a null check is made, so any non-null
	 * array counts.
	 */
	private void updateGiftFlags() {
		GameState gameState = GameState.getInstance();
		AdSlot adSlot = gameState.getAdSlot();
		boolean hasRouletteGift = adSlot.getStatus() == AdStatus.COMPLETE;
		boolean hasSignInGift = gameState.getSignInStatus().getStatus() == TaskStatus2.COMPLETE;
		boolean hasTimedGift = gameState.getSlotArrayA() != null;
		boolean hasLevelGift = gameState.getSlotArrayB() != null;
		setFlashing(giftGrowImage, hasRouletteGift | hasSignInGift | hasTimedGift | hasLevelGift);
	}

	/**
	 * Called from updateViews and on every network notify. The task glow flashes while the state
	 * is busy, and the mail button pulses while it is paused.
	 */
	private void updateTaskAndEggState() {
		GameState gameState = GameState.getInstance();
		boolean busy = gameState.isBusy();
		setFlashing(taskGrowImage, busy);
		setScalePulse(mailButton, gameState.isPaused());
	}

	/**
	 * Show animation message.
	 */
	private void showAnnouncement() {
		// Only one announcement scrolls at a time: a new message is taken only when the label is
		// GONE, the state setupViews leaves it in. Runs on every tick.
		if (isCreating() || announceLabel.getVisibility() != View.GONE)
			return;

		// Blank or all-space messages are still removed from the queue here, so they are dropped
		// rather than retried.
		String message = (String) GameState.getInstance().getPendingActions().poll();
		if (message == null)
			return;
		if ((message = message.trim()).length() == 0)
			return;
		announceLabel.setVisibility(View.VISIBLE);
		announceLabel.setText(message);

		// The text scrolls from the screen width less 120 dp to its own measured width. The
		// duration is 40 times dipToPx of the summed distance; a result of 800 gives 32000 ms.
		final int fromXDelta = DragonApp.screenWidth - StringFormatter.dipToPx(120.0f);
		final int toXDelta = StringFormatter.measureViewText(announceLabel, message);
		Animation announceAnim = new PaddingAnimation(this,
				fromXDelta, toXDelta, announceLabel);
		announceAnim.setInterpolator(new LinearInterpolator());
		announceAnim.setDuration(
				(int) (StringFormatter.dipToPx(fromXDelta + toXDelta) * 40.0f)
		);
		announceAnim.setFillEnabled(true);
		announceAnim.setAnimationListener(new HideAnimationListener(this,
				announceLabel));
		announceLabel.startAnimation(announceAnim);
	}

	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// Each request is preceded by a progress display, and every reply or failure handler hides
		// it. The 1220 reply goes on to request 1201.
		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1220);

		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 11712);

		ProgressBarHelper.show(this);
		// The ad slot is put back to INIT before its data is requested again with 2007, so
		// onTick's ACCEPT-to-COMPLETE check starts from a known state.
		GameState.getInstance().getAdSlot().setStatus(AdStatus.INIT);
		ActionDispatcher.sendAction(this, 2007);

		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 2001);

		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1806);

		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1801);

		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1207);

		showProgressBar();
		ActionDispatcher.sendAction(this, 1221);

		showProgressBar();
		ActionDispatcher.sendAction(this, 1223);
	}

	@Override
	public void initGuide() {
		// Called at the end of every updateViews, so these guides are shown again on each refresh.
		// The level checks for MAGIC (3) and COMPOSITE (4) use the same thresholds as the Magic
		// and Synthesize locks in updateFeatureLocks.
		showGuide(GuideId.BATTLE, 1);
		showGuide(GuideId.BATTLE, 2);
		GuideManager.updateStep(GuideId.TASK, 1);
		showGuide(GuideId.TASK, 1);
		showGuide(GuideId.ADVENTURE, 1);
		showGuide(GuideId.WAREHOUSE, 1);
		GuideManager.updateStep(GuideId.EYRIE, 1);
		showGuide(GuideId.EYRIE, 1);
		showGuide(GuideId.DRAGON, 1);
		showGuide(GuideId.BATTLE_ENTRY, 1);
		if (GameState.getInstance().getPlayerInfo().getLevel() >= 3) {
			showGuide("MAGIC", 1);
		}
		if (GameState.getInstance().getPlayerInfo().getLevel() >= 4) {
			GuideManager.updateStep("COMPOSITE", 1);
			showGuide("COMPOSITE", 1);
		}
		// The attachment guide appears only when at least one letter with an attachment exists.
		if (GameState.getInstance().getAttachedLetters().size() > 0) {
			showGuide("GET_ATTCHMENT", 1);
		}
	}

	@Override
	public void onBackPressed() {
		// Back opens a quit confirmation instead of finishing the activity directly.
		showConfirmDialog(getString(R.string.quit_confirm),
				new QuitDialogListener(this));
	}

	@Override
	public void onClick(View view) {
		// The click sound plays before the flag check, so a blocked click is still heard. Until
		// flags 11712 and 1801 are both set, every button does nothing. onFailedInUIThread resends
		// those two actions on failure.
		if (!StringFormatter.isClickAllowed(view))
			return;

		GameSoundManager.playDefaultSound();
		GameState gameState = GameState.getInstance();
		if (!gameState.hasBuffFlag(11712) || !gameState.hasBuffFlag(1801))
			return;
		switch (view.getId()) {
			case R.id.btnGetDailyGift:
				ProgressBarHelper.show(this);
				ActionDispatcher.sendAction(this, 2002);
				break;

			case R.id.btnBattle:
				// Guide steps are marked complete before the next screen starts, so they are not
				// shown again when the player comes back here.
				markGuideAsComplete(GuideId.BATTLE, 2);
				markGuideAsComplete(GuideId.BATTLE_ENTRY, 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						GameSceneMainActivity.class));
				break;

			case R.id.btnNetBattle:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						NetBattleMainActivity.class));
				break;

			case R.id.btnMagic:
				markGuideAsComplete("MAGIC", 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						MagicMatrixMainActivity.class));
				break;

			case R.id.btnAdventure:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						AdventureMainActivity.class));
				break;

			case R.id.btnTask:
				markGuideAsComplete(GuideId.TASK, 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						TaskMainActivity.class));
				break;

			case R.id.btnSynthetize:
				markGuideAsComplete("COMPOSITE", 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						SynthesisMainActivity.class));
				break;

			case R.id.btnWarehouse:
				markGuideAsComplete(GuideId.WAREHOUSE, 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						WarehouseMainActivity.class));
				break;

			case R.id.btnEyrie:
				markGuideAsComplete(GuideId.EYRIE, 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						EyrieMainActivity.class));
				break;

			case R.id.btnRecharge:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						PurchaseMainActivity.class));
				break;

			case R.id.btnGetGift:
				// The ad item's position is saved before 2008 is sent, so it reflects the item as
				// it stood when the button was pressed.
				pendingGiftCount = gameState.getAdSlot().getAdItem().getPosition();
				ProgressBarHelper.show(this);
				ActionDispatcher.sendAction(this, 2008);
				break;

			case R.id.btnActivity:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						GameActivityMainActivity.class));
				break;

			case R.id.btnMailHost:
				if (gameState.getAttachedLetters().size() > 0) {
					markGuideAsComplete("GET_ATTCHMENT", 1);
				}
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						LetterMainActivity.class));
				break;

			case R.id.btnGift:
				// The non-short-circuit & requires all three flags, 2001, 2007 and 1221, which
				// match three of the startup requests.
				if (gameState.hasBuffFlag(2001) & gameState.hasBuffFlag(2007) & gameState.hasBuffFlag(1221))
					startActivity(RewardCenterActivity.class);
				break;

			case R.id.btnMenuHelp:
				startActivity(HelpActivity.class);
				break;

			case R.id.btnRank:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						RankMainActivity.class));
				break;

			case R.id.btnFriend:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						FriendsMainActivity.class));
				break;

			case R.id.btnNotice:
				startActivity(NewsMainActivity.class);
				break;

			case R.id.btnChat:
				ChatMainActivity.launch(this, false);
				break;

			case R.id.btnDragon:
				markGuideAsComplete(GuideId.DRAGON, 1);
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						DragonInfoMainActivity.class));
				break;

			case R.id.btnShop:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						ShopMainActivity.class));
				break;

			case R.id.btnMenuBackToChanel:
				// This activity is finished before the channel-select screen starts, so it is not
				// left on the back stack.
				finish();
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						LoginSelectChannelActivity.class));
				break;

			case R.id.btnPlayerInfo:
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(),
						UserInfoMainActivity.class));
				break;

			case R.id.btnConfig:
				startActivity(SettingsActivity.class);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before setupViews, because findViewById needs it. updateViews in
		// turn needs the fields that setupViews fills.
		this.setContentView(R.layout.main);
		isEnterGame = true;

		setupViews();
		updateViews();

		// The poller is stopped in onDestroy, and the billing bind is undone there too, so both
		// stay paired with this activity's lifetime.
		NewsPoller.start();

		billingService = new BillingService();
		billingService.bind(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NewsPoller.stop();
		billingService.unbind();
	}

	@Override
	public void onFailedInUIThread(int action, String message,
	                               JSONObject request, ActionResponse errorMessage) {
		// A failed 1107 only hides the progress display; it skips the base-class failure handling
		// entirely.
		if(action==1107){
			hideProgressBar();
			return;
		}
		super.onFailedInUIThread(action, message, request, errorMessage);
		hideProgressBar();
		switch (action) {
			// Each failure of these two actions sends the same request again, with no limit. Both
			// flags gate onClick and the news pop-up in onTick.
			case 11712:
			case 1801:
				ProgressBarHelper.show(this);
				ActionDispatcher.sendAction(this, action);
				break;

			case 2008:
				try {
					// The reward data in the error extra is parsed where possible; any parse error
					// is ignored, and the gift glow is redrawn either way.
					ResponseHandlers.parseStepReward(errorMessage.extra);
				} catch (Exception ignored) {
				}
				updateGiftFlags();
				break;

			case 1218:
				// Static and never reset in this code, so local binding stops for the rest of the
				// process after one failed submit.
				bindSubmitFailed = true;
				break;
		}
	}

	@Override
	protected void onMoneyChanged() {
		refreshUserInfo();
	}

	@Override
	public void onNetNotify(String message) {
		super.onNetNotify(message);

		updateTaskAndEggState();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The chat panel is paused and resumed in step with the activity's onPause and onResume.
		this.latestChatPanel.pause();
	}

	@Override
	public void onReceiveInUIThread(int action, String message,
	                                JSONObject request, ActionResponse response) {
		Logger.log("MainActivity.java", "onReceiveInUIThread action:" + action);
		// Base handling runs first. After that the progress display is hidden for every action,
		// before the switch below.
		super.onReceiveInUIThread(action, message, request, response);
		hideProgressBar();
		switch (action) {
			case 1201:
				// Guide progress comes from the reply before updateViews runs. Once flag 1201 is
				// set, updateViews applies the level-based locks and the experience bar.
				GuideManager.restoreProgress(response.extra);
				updateViews();
				checkLocalGameBinding();
				break;

			case 1208:
				updateViews();
				break;

			case 1211:
				updateViews();
				break;

			case 1218:
				// The old count is read before it is overwritten, so the success message appears
				// only on the first binding. Example: stored 0 and total 5 writes 5 and shows the
				// message; later, stored 5 and total 7 writes 7 silently.
				final SharedPreferences settings = getSharedPreferences("binding_local_game_user", 0);
				int lastStars = settings.getInt("binding_user_star", 0);
				settings.edit().putInt("binding_user_star", getTotalStars()).commit();
				if (lastStars == 0)
					showMessage(getString(R.string.BoundSucceed_Text));
				break;

			case 1220:
				// Chains from 1220 to 1201, which means 1201 is requested only after 1220
				// succeeds.
				showProgressBar();
				ActionDispatcher.sendAction(this, 1201);
				break;

			case 1221:
			case 2001:
			case 2007:
			case 2008:
				updateGiftFlags();
				break;

			case 1223: {
				// optInt gives 0 when OPEN is missing, so a reply without that key shows no notice
				// page.
				boolean open = response.extra.optInt("OPEN") == 1;
				if (open) {

					WebPageDialog.show2(this,
							getString(R.string.Notice_Title),
							GameState.getNoticeUrl()
					);
				}
			}
			break;

			case 1951:
				// Answers the 1951 request that onStart sends while the attachment guide step is
				// active.
				if (GameState.getInstance().getAttachedLetters().size() > 0) {
					showGuide("GET_ATTCHMENT", 1);
				}
				break;

			case 11704: {
				updateViews();
				// The dragon named in the request must be in the dragon map, or getNameId throws.
				DragonEntity dragon = (DragonEntity) GameState.getInstance().getDragonsByName().get(
						request.optString("TRAIN_PET_NAME"));
				showMessage(DragonApp.getFormattedString(R.string.GetTrainExp_Text,
						getString(dragon.getNameId()), response.extra.optInt("EXP")));
			}
			break;

			case 11712:
				updateViews();
				break;

			// The dragon named by PET must be in the dragon map. Clearing fighting and setting
			// trainSlot to -1 makes the updateViews loop skip it, which empties its training bar
			// and hides its egg.
			case 11714: {
				DragonEntity dragon = (DragonEntity) GameState.getInstance().getDragonsByName().get(
						request.optString("PET"));
				dragon.setFighting(false);
				dragon.setTrainSlot(-1);
				updateViews();
				showMessage(DragonApp.getFormattedString(R.string.GetTrainExp_Text,
						getString(dragon.getNameId()), response.extra.optInt("EXP")));
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.latestChatPanel.resume();
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the activity becomes visible, so data changed on other screens is shown
		// again on return.
		updateViews();
		updateGiftFlags();

		// The notice list must be non-empty, or get(0) throws. The trailing spaces pad the text
		// after the notice.
		noticeBarLabel.setText(StringFormatter.format("%1$s%2$s",
				getString((Integer) GameState.getNoticeTextIds().get(noticeIndex)),
				"                     "
		));
		// Cycles through the notices one per onStart: with three notices, the indices run 0, 1, 2,
		// 0.
		noticeIndex++;
		if (noticeIndex == GameState.getNoticeTextIds().size())
			noticeIndex = 0;

		// The activity glow starts only once. It fades between full and half opacity over 1000 ms
		// and reverses forever.
		if (activityGrowImage.getAnimation() == null) {
			AlphaAnimation growingAnimation = new AlphaAnimation(1.0f, 0.5f);
			growingAnimation.setDuration(1000);
			growingAnimation.setRepeatCount(Animation.INFINITE);
			growingAnimation.setRepeatMode(Animation.REVERSE);
			activityGrowImage.startAnimation(growingAnimation);
		}
		if (GuideManager.isStepActive("GET_ATTCHMENT", 1)) {
			ActionDispatcher.sendAction(this, 1951);
		}
		// Runs on every start, but bindSubmitFailed and the star comparison keep it from
		// submitting again without a change.
		checkLocalGameBinding();
		// Action 1107 is requested only when VIP is not active and MapVerifier reports verified.
		// Its failure handler only hides the progress display.
		if (!GameState.getInstance().isVipActive()) {
			if (MapVerifier.isVerified()) {
				showProgressBar();
				ActionDispatcher.sendAction(this, 1107);
			}
		}

	}

	@Override
	public boolean onTick(long currentTimeInMills) {
		GameState gameState = GameState.getInstance();
		// The same gate as onClick: both flags must be set before a news entry opens a detail
		// screen.
		boolean uiAll = gameState.hasBuffFlag(11712) && gameState.hasBuffFlag(1801);

		//check daily gift status
		AdSlot adSlot = gameState.getAdSlot();
		// Once the countdown reaches zero in ACCEPT, the status moves to COMPLETE, so this branch
		// runs a single time per countdown.
		if (adSlot.getStatus() == AdStatus.ACCEPT && adSlot
				.getTimerValue() <= 0) {
			adSlot.setStatus(AdStatus.COMPLETE);
			updateGiftFlags();
		}

		// Both arrays are expected to hold two entries; each egg view takes the visibility of the
		// training bar in the same slot.
		for (int i = 0; i < this.trainingInfoBars.length; ++i) {
			this.trainingInfoBars[i].onTick(currentTimeInMills);
			this.dragonEggViews[i].setVisibility(this.trainingInfoBars[i].getVisibility());
		}


		this.bossCoolDownBar.onTick(currentTimeInMills);

		showAnnouncement();

		this.latestChatPanel.tick();

		if (uiAll) {
			// Only the newest queued news entry is shown.
			while (newsQueue.size() > 1)
				newsQueue.poll();
			// While the gate is closed the queue is not touched, so entries wait until both flags
			// are set.
			NewsEntry pendingQuery = newsQueue.poll();
			if (pendingQuery != null) {
				Bundle extra = new Bundle();
				extra.putSerializable("News", pendingQuery);
				startActivity(NewsDetailActivity.class, extra);
			}
		}

		// Recomputed on every tick from the shared needsRefresh flag.
		setFlashing(noticeGrowImage, NewsMainActivity.needsRefresh.get());

		return super.onTick(currentTimeInMills);
	}

	@Override
	protected void setupViews() {
		// Each clickable control sends its clicks to this activity's onClick, which switches on
		// the view id.
		netBattleButton = (FadableImgButton) findViewById(R.id.btnNetBattle);
		netBattleButton.setOnClickListener(this);

		magicButton = (FadableImgButton) findViewById(R.id.btnMagic);
		magicButton.setOnClickListener(this);

		battleButton = (FadableImgButton) findViewById(R.id.btnBattle);
		battleButton.setOnClickListener(this);

		taskButton = (FadableImgButton) findViewById(R.id.btnTask);
		taskButton.setOnClickListener(this);

		adventureButton = (FadableImgButton) findViewById(R.id.btnAdventure);
		adventureButton.setOnClickListener(this);

		warehouseButton = (FadableImgButton) findViewById(R.id.btnWarehouse);
		warehouseButton.setOnClickListener(this);

		eyrieButton = (FadableImgButton) findViewById(R.id.btnEyrie);
		eyrieButton.setOnClickListener(this);

		synthesizeButton = (FadableImgButton) findViewById(R.id.btnSynthetize);
		synthesizeButton.setOnClickListener(this);

		noticeButton = (FadableImgButton) findViewById(R.id.btnNotice);
		noticeButton.setOnClickListener(this);

		giftButton = (FadableImgButton) findViewById(R.id.btnGift);
		giftButton.setOnClickListener(this);

		getGiftTimeLabel = (TextView) findViewById(R.id.labelGetGiftTime);
		// The gift time label starts hidden.
		getGiftTimeLabel.setVisibility(View.INVISIBLE);

		rechargeButton = (FadableImgButton) findViewById(R.id.btnRecharge);
		rechargeButton.setOnClickListener(this);

		activityButton = (FadableImgButton) findViewById(R.id.btnActivity);
		activityButton.setOnClickListener(this);

		giftGrowImage = (ImageView) findViewById(R.id.imgGiftGrow);

		activityGrowImage = (ImageView) findViewById(R.id.imgActivityGrow);

		taskGrowImage = (ImageView) findViewById(R.id.imgTaskGrow);

		noticeGrowImage = (ImageView) findViewById(R.id.imgNoticeGrow);

		zcmImage = (ImageView) findViewById(R.id.imgZcm);

		rollImage = (ImageView) findViewById(R.id.imgRoll);

		torchImages[0] = (ImageView) findViewById(R.id.imgTorch1);
		torchImages[1] = (ImageView) findViewById(R.id.imgTorch2);
		torchImages[2] = (ImageView) findViewById(R.id.imgTorch3);
		torchImages[3] = (ImageView) findViewById(R.id.imgTorch4);

		castleFlagImages[0] = (ImageView) findViewById(R.id.imgCastleFlag1);
		castleFlagImages[1] = (ImageView) findViewById(R.id.imgCastleFlag2);

		noticeFlagImages[0] = (ImageView) findViewById(R.id.imgNoticeFlag1);
		noticeFlagImages[1] = (ImageView) findViewById(R.id.imgNoticeFlag2);
		noticeFlagImages[2] = (ImageView) findViewById(R.id.imgNoticeFlag3);

		taskFlagImages[0] = (ImageView) findViewById(R.id.imgTaskFlag1);
		taskFlagImages[1] = (ImageView) findViewById(R.id.imgTaskFlag2);

		// The ambient images are registered with the base class's animation helper by name; all
		// the flag images share one name.
		registerAnimation(zcmImage, "zcm");
		registerAnimation(rollImage, "lunzi");

		for (int i = 0; i < torchImages.length; ++i) {
			registerAnimation(torchImages[i], "huoyan");
		}

		for (int i = 0; i < castleFlagImages.length; ++i) {
			registerAnimation(castleFlagImages[i], "qzpy");
		}

		for (int i = 0; i < noticeFlagImages.length; ++i) {
			registerAnimation(noticeFlagImages[i], "qzpy");
		}

		for (int i = 0; i < taskFlagImages.length; ++i) {
			registerAnimation(taskFlagImages[i], "qzpy");
		}

		playerInfoButton = (ImageButton) findViewById(R.id.btnPlayerInfo);
		playerInfoButton.setOnClickListener(this);

		configButton = (ImageButton) findViewById(R.id.btnConfig);
		configButton.setOnClickListener(this);

		userNameLabel = (TextView) findViewById(R.id.labelUserName);
		userLevelLabel = (TextView) findViewById(R.id.labelUserLevel);
		silverCoinLabel = (TextView) findViewById(R.id.labelSilverCoin);
		goldenCoinLabel = (TextView) findViewById(R.id.labelGoldenCoin);
		silverCoinImage = (ImageView) findViewById(R.id.imgSilverCoin);
		goldenCoinImage = (ImageView) findViewById(R.id.imgGoldenCoin);

		expStatusBar = (CustomStatusBar) findViewById(R.id.statusBarExp);

		chatButton = (ImageButton) findViewById(R.id.btnChat);
		chatButton.setOnClickListener(this);

		dragonButton = (ImageButton) findViewById(R.id.btnDragon);
		dragonButton.setOnClickListener(this);

		friendButton = (ImageButton) findViewById(R.id.btnFriend);
		friendButton.setOnClickListener(this);

		rankButton = (ImageButton) findViewById(R.id.btnRank);
		rankButton.setOnClickListener(this);

		shopButton = (ImageButton) findViewById(R.id.btnShop);
		shopButton.setOnClickListener(this);

		mailButton = (ImageButton) findViewById(R.id.btnMailHost);
		mailButton.setOnClickListener(this);
		// The help and back-to-channel buttons are wired by id through a helper and are not stored
		// in fields.
		setViewOnClickListener(R.id.btnMenuHelp, this);
		setViewOnClickListener(R.id.btnMenuBackToChanel, this);

		noticeBarLabel = (TextView) findViewById(R.id.labelNoticeBar);

		announceLabel = (TextView) findViewById(R.id.labelAnnounce);
		announceLabel.setVisibility(View.GONE);
		// One listener instance serves both training bars.
		DragonItemClickListener clickListener = new DragonItemClickListener(this);
		this.trainingInfoBars[0] = (MainTrainningInfoBar) findViewById(R.id.trainingInfoBar0);
		this.trainingInfoBars[0].setActionListener(clickListener);

		this.trainingInfoBars[1] = (MainTrainningInfoBar) findViewById(R.id.trainingInfoBar1);
		this.trainingInfoBars[1].setActionListener(clickListener);

		this.bossCoolDownBar = (MainBossCoolDownBar) findViewById(R.id.bossCoolDownBar);
		this.bossCoolDownBar.setOnClickListener(new SpeedUpClickListener(this));

		this.latestChatPanel = (LatestChatPanel) findViewById(R.id.latestChatPanel);

		// Index order must match trainingInfoBars, since both are addressed by the dragon's
		// trainSlot index.
		this.dragonEggViews = new View[]{
				findViewById(R.id.dragonEgg1),
				findViewById(R.id.dragonEgg2)
		};
	}

	@Override
	protected void updateViews() {
		// Order: locks, user info, task and mail state, then dragon slots, boss bar and guides.
		// Called from onCreate, onStart and several server replies.
		updateFeatureLocks();
		refreshUserInfo();
		updateTaskAndEggState();


		// Everything is cleared first, then each fighting dragon with trainSlot 0 or more is placed
		// by that index. The value must be 0 or 1 to fit the arrays.
		for (View v : this.dragonEggViews)
			v.setVisibility(View.INVISIBLE);
		for (MainTrainningInfoBar m : this.trainingInfoBars)
			m.setDragon(null);
		for (DragonEntity dragon : (Collection<DragonEntity>) GameState.getInstance().getDragonsByName()
				.values()) {
			if (dragon.isFighting()) {
				if (dragon.getTrainSlot() > -1) {
					trainingInfoBars[dragon.getTrainSlot()].setDragon(dragon);
					dragonEggViews[dragon.getTrainSlot()].setVisibility(View.VISIBLE);
				}
			}
		}
		// Refreshed after the dragon loop, so it draws from the state that was just applied.
		this.bossCoolDownBar.refresh();

		// Guides run last, after the views they point at are updated.
		initGuide();
	}
}
