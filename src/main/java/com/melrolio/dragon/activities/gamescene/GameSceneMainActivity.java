/*
 * Shows the world map as horizontally paged screens of scene buttons and lets the player pick a
 * scene to open its detail screen. setupViews registers each scene's views in maps keyed by scene
 * id through bindScene and then hides every scene. refreshScenes later reveals the enabled ones
 * from GameState once the response to action 1209 arrives, and can add pages. The paging state
 * (currentLayout, layoutCount, pageWidth) is shared with PageScrollListener, which updates it
 * during drags, while turnPage and scrollToCurrentPage move by whole pages and toggle the bouncing
 * hand arrows. Each onTick blinks the selected scene and checks the task notice.
 */
package com.melrolio.dragon.activities.gamescene;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.TouchHoldListener;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.standalone.StandaloneMainActivity;
import com.melrolio.dragon.activities.task.TaskMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.FlaggedIndex;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class GameSceneMainActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener {
	final static String TAG = "GameSceneMainActivity.java";
	private ImageButton backButton = null;
	/**
	 * These maps are keyed by scene id (a boxed Integer) and filled only by bindScene;
	 * sceneLayoutIndexes gives the page index of a scene, and the icon maps hold drawable resource
	 * ids for the normal and highlight frames.
	 */
	private HashMap sceneButtons = new HashMap();
	private HashMap sceneStarIcons = new HashMap();
	private HashMap sceneNameLabels = new HashMap();
	private HashMap sceneStarLabels = new HashMap();
	private HashMap sceneLayoutIndexes = new HashMap();
	private HashMap sceneNormalIcons = new HashMap();
	private HashMap sceneHighlightIcons = new HashMap();
	private HorizontalScrollView layoutContainer = null;
	ImageView leftHand = null;
	ImageView rightHand = null;
	private ImageView eddyImage = null;
	/**
	 * Width of one page in pixels, taken from the full screen width, so page n starts at scroll x
	 * n * pageWidth.
	 */
	int pageWidth;
	/**
	 * layoutCount is the number of visible pages and currentLayout the page shown; turnPage keeps
	 * currentLayout within 0..layoutCount-1, and PageScrollListener also writes it directly from
	 * the scroll offset.
	 */
	int layoutCount = 0;
	int currentLayout = 0;
	/**
	 * -1 means no scene blinks; refreshScenes sets this from the last entry of the contacts list.
	 */
	private int selectedSceneId = -1;
	/**
	 * Grows by one on each blink tick, and its parity picks the normal or highlight icon.
	 */
	private int animationFrame = 0;
	/**
	 * Limits the unanimated initial scroll to the first focus gain, so later focus changes do not
	 * reset the page.
	 */
	private boolean firstFocus = true;

	private View expDoubleView;
	private TextView expDoubleLabel;

	/**
	 * Static, so the page count learned by one instance carries into the next; setupViews reuses
	 * it only when returning from a known scene and resets it to 1 otherwise.
	 */
	private static int sceneCount;

	@Override
	protected void setupViews() {
		setViewOnClickListener(R.id.btnHappyCity, this);
		pageWidth = DragonApp.screenWidth;

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		eddyImage = (ImageView) findViewById(R.id.imgEddy);
		eddyImage.setOnClickListener(this);
		registerAnimation(eddyImage, "title_anim4");

		// Page 0 holds scene ids 1 to 4 and 101, and page 1 holds 5 to 9; refreshScenes skips any
		// id that GameState reports but that is not bound here.
		bindScene(0, 1, R.id.btnSceneForest, R.id.labelForestStar, R.id.imgStarForest,
				R.id.labelNameForest, R.drawable.senlin_a, R.drawable.senlin_b);
		bindScene(0, 2, R.id.btnSceneTown, R.id.labelTownStar, R.id.imgStarTown,
				R.id.labelNameTown, R.drawable.cheng_a, R.drawable.cheng_b);
		bindScene(0, 3, R.id.btnSceneIcy, R.id.labelIcyStar, R.id.imgStarIcy,
				R.id.labelNameIcy, R.drawable.bingshan_a, R.drawable.bingshan_b);
		bindScene(0, 4, R.id.btnSceneValley, R.id.labelValleyStar, R.id.imgStarValley,
				R.id.labelNameValley, R.drawable.shan_a, R.drawable.shan_b);
		bindScene(0, 101, R.id.btnSceneSkyCity, R.id.labelSkyCityStar, R.id.imgStarSkyCity,
				R.id.labelNameSkyCity, R.drawable.skycity_a, R.drawable.skycity_b);

		bindScene(1, 5, R.id.btnSceneSea, R.id.labelSeaStar, R.id.imgStarSea,
				R.id.labelNameSea, R.drawable.map_beach_a, R.drawable.map_beach_b);
		bindScene(1, 6, R.id.btnSceneVolcano, R.id.labelVolcanoStar, R.id.imgStarVolcano,
				R.id.labelNameVolcano, R.drawable.map_volcano_a, R.drawable.map_volcano_b);
		bindScene(1, 7, R.id.btnSceneDesert, R.id.labelDesertStar, R.id.imgStarDesert,
				R.id.labelNameDesert, R.drawable.map_desert_a, R.drawable.map_desert_b);
		bindScene(1, 8, R.id.btnSceneGrassLand, R.id.labelGrassLandStar, R.id.imgStarGrassLand,
				R.id.labelNameGrassLand, R.drawable.map_grassland_a, R.drawable.map_grassland_b);
		bindScene(1, 9, R.id.btnSceneRainForest, R.id.labelRainForestStar, R.id.imgStarRainForest,
				R.id.labelNameRainForest, R.drawable.map_rainforest_a, R.drawable.map_rainforest_b);

		layoutContainer = (HorizontalScrollView) findViewById(R.id.layoutContainer);
		layoutContainer.setLongClickable(false);
		// Drags go through PageScrollListener, so the hands and currentLayout follow manual
		// scrolling as well as the arrow clicks.
		TouchHoldListener.attach(layoutContainer, new PageScrollListener(this), 10);

		leftHand = (ImageView) findViewById(R.id.imgLeftHand);
		leftHand.setOnClickListener(this);
		rightHand = (ImageView) findViewById(R.id.imgRightHand);
		rightHand.setOnClickListener(this);


		// Start on the page of the scene the player came from (the LAST_MAP extra); a missing or
		// unknown id leaves -1, which falls back to page 0 with a single page.
		currentLayout = -1;
		int lastSceneId = this.getIntent().getIntExtra("LAST_MAP", -1);
		{
			Integer index = (Integer) sceneLayoutIndexes.get(Integer.valueOf(lastSceneId));
			if (index != null) {
				currentLayout = index.intValue();
			}
		}
		if (currentLayout < 0) {
			GameSceneMainActivity.sceneCount = 1;
			layoutCount = 1;
			currentLayout = 0;
		} else {
			layoutCount = sceneCount;
		}


		// Each page child is forced to exactly one screen width, so the scroll offsets used by
		// scrollToCurrentPage and PageScrollListener line up with page starts.
		ViewGroup viewGroup = (ViewGroup) layoutContainer.getChildAt(0);
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			child.setLayoutParams(new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Pages past the known count stay GONE until refreshScenes reveals them; for example,
		// sceneCount 1 hides page 1.
		for (int i = sceneCount; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			child.setVisibility(View.GONE);
		}

		// Every scene starts hidden, and only scenes enabled in GameState are shown later by
		// refreshScenes.
		for (Object sceneId : sceneButtons.keySet()) {
			hideScene((Integer) sceneId);
		}

		setViewVisibility(R.id.task_notify, View.INVISIBLE);
		setViewOnClickListener(R.id.task_notify, this);

		expDoubleView = findViewById(R.id.expDouble);

		expDoubleLabel = (TextView) findViewById(R.id.labelExpDouble);
	}

	protected void updateViews() {

	}

	private void hideScene(int sceneId) {
		FadableImgButton sceneButton = (FadableImgButton) sceneButtons.get(sceneId);
		ImageView sceneStar = (ImageView) sceneStarIcons.get(sceneId);
		TextView sceneNameLabel = (TextView) sceneNameLabels.get(sceneId);
		TextView starLabel = (TextView) sceneStarLabels.get(sceneId);

		sceneButton.setVisibility(View.GONE);
		sceneStar.setVisibility(View.GONE);
		// Scene ids of 100 or more (here only 101) also lose their name label; the others keep a
		// grayed name so a locked scene is still labelled.
		if (sceneId >= 100) {
			sceneNameLabel.setVisibility(View.GONE);
		}
		sceneNameLabel.setTextColor(getResources().getColor(R.color.gray_disable));
		starLabel.setVisibility(View.GONE);
		starLabel.setTextColor(getResources().getColor(R.color.whiteGray_disable));
	}

	private void showScene(int sceneId, int count, int totalCount) {
		FadableImgButton sceneButton = (FadableImgButton) sceneButtons.get(sceneId);
		ImageView sceneStar = (ImageView) sceneStarIcons.get(sceneId);
		TextView sceneNameLabel = (TextView) sceneNameLabels.get(sceneId);
		TextView sceneStarLabel = (TextView) sceneStarLabels.get(sceneId);
		// Resets the icon to the normal frame, undoing any highlight frame that the blink may have
		// left.
		sceneButton.setImageResource((Integer) sceneNormalIcons.get(sceneId));

		sceneButton.setVisibility(View.VISIBLE);
		sceneStar.setVisibility(View.VISIBLE);
		sceneNameLabel.setVisibility(View.VISIBLE);
		sceneNameLabel.setTextColor(getResources().getColor(R.color.yellow_highlight));
		sceneStarLabel.setVisibility(View.VISIBLE);
		sceneStarLabel.setTextColor(getResources().getColor(R.color.beige_highlight));
		// For example, 5 stars earned out of a total of 12 shows "5/12".
		sceneStarLabel.setText(StringFormatter.format("%d/%d", count, totalCount));
	}

	private void bindScene(int layoutIndex, int sceneId, int btnId, int labStarInfoId, int imgStarInfoId,
	                       int textNameId, int drawableNomal, int drawableHighlight) {
		FadableImgButton btnScene = ((FadableImgButton) findViewById(btnId));
		// Scene buttons get their own SceneClickListener rather than this activity's onClick.
		btnScene.setOnClickListener(new SceneClickListener(this, sceneId));

		TextView labStarInfo = (TextView) findViewById(labStarInfoId);
		ImageView imgStarInfo = (ImageView) findViewById(imgStarInfoId);
		TextView textName = (TextView) findViewById(textNameId);

		sceneButtons.put(sceneId, btnScene);
		sceneStarLabels.put(sceneId, labStarInfo);
		sceneStarIcons.put(sceneId, imgStarInfo);
		sceneNameLabels.put(sceneId, textName);
		sceneLayoutIndexes.put(sceneId, layoutIndex);
		sceneNormalIcons.put(sceneId, drawableNomal);
		sceneHighlightIcons.put(sceneId, drawableHighlight);
	}

	public void onClick(View view) {
		// Clicks that StringFormatter.isClickAllowed rejects return before any sound plays.
		if (!StringFormatter.isClickAllowed(view)) {
			return;
		}
		GameSoundManager.playDefaultSound();

		switch (view.getId()) {
			case R.id.expDouble:
				String text = DragonApp.getFormattedString(R.string.Exp_Muti_Text, GameState.getInstance().getBoostLevel());
				showMessage(text);
				break;
			case R.id.task_notify:
				hideTaskNotify(this);
				startActivity(TaskMainActivity.class);
				break;
			case R.id.labelNameTown:
				finish();
				break;
			case R.id.btnHappyCity:
			case R.id.btnBack:
				finish();
				// finish() only requests closing and does not end this method, so the guide step
				// is still marked.
				markGuideAsComplete(GuideId.SCENE_BACK, 3);
				break;
			case R.id.btnSceneForest: {
				// Opening this scene needs flag 1209 in GameState; without it, only a warning is
				// logged.
				if (GameState.getInstance().hasBuffFlag(1209)) {
					Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), GameSceneDetailActivity.class);
					intent.putExtra("SCENE_ID", 0);
					startActivity(intent);
					finish();
					markGuideAsComplete(GuideId.SCENE_ENTER, 3);
				} else {
					Logger.warn(TAG, "Not yet loaded big scene info.");
				}
				break;
			}
			case R.id.btnSceneTown: {
				Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), GameSceneDetailActivity.class);
				intent.putExtra("SCENE_ID", 1);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.btnSceneIcy: {
				Intent intent = new Intent(DragonApp.requireInstance().getApplicationContext(), GameSceneDetailActivity.class);
				intent.putExtra("SCENE_ID", 2);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.imgRightHand: {
				// Paging right completes the NEW_ISLAND guide that initGuide shows.
				markGuideAsComplete("NEW_ISLAND", 1);
				turnPage(true);
				break;
			}
			case R.id.imgLeftHand: {
				turnPage(false);
				break;
			}
			case R.id.imgEddy: {
				startActivity(new Intent(DragonApp.requireInstance().getApplicationContext(), StandaloneMainActivity.class));
				break;
			}
		}
	}

	private void turnPage(boolean isRight) {
		if (isRight) {
			// The page index is clamped at both ends, but the method still re-scrolls and
			// refreshes the hands when it does not move.
			if (currentLayout < this.layoutCount - 1) {
				this.currentLayout += 1;
			}
		} else {
			if (this.currentLayout > 0) {
				this.currentLayout -= 1;
			}
		}

		scrollToCurrentPage(true);
	}

	/**
	 * Each hand keeps its ViewFloatAnimator in the view tag, created on the first show and reused
	 * afterwards; hiding stops the float and removes the view from the layout.
	 */
	final void setHandBounce(View hand, boolean show) {
		if (!show) {
			if (hand.getTag() != null) {
				((ViewFloatAnimator) hand.getTag()).stopFloat(hand);
			}
			hand.setVisibility(View.GONE);
			return;
		}

		if (hand.getTag() == null) {
			final ViewFloatAnimator animator = new ViewFloatAnimator(0.5f, 0.5f);
			animator.startFloat(hand);
			hand.setTag(animator);
		} else {
			((ViewFloatAnimator) hand.getTag()).startFloat(hand);
		}
		hand.setVisibility(View.VISIBLE);
	}

	private void scrollToCurrentPage(boolean enableAnimation) {
		// For example, page 1 on a 1080-pixel-wide screen scrolls to x 1080.
		final int x = currentLayout * pageWidth;
		Logger.debug(TAG, "trace32,currentLayoutIndex:%1$d,targetX:%2$d,totalLayouts:%3$d",
				new Object[]{this.currentLayout, x, this.layoutCount});

		if (enableAnimation) {
			this.layoutContainer.smoothScrollTo(x, 0);
		} else {
			this.layoutContainer.scrollTo(x, 0);
		}

		// A hand appears only where another page exists in that direction, so with one page both
		// hands are hidden.
		if (this.currentLayout > 0) {
			setHandBounce(this.leftHand, true);
		} else {
			setHandBounce(this.leftHand, false);
		}

		if (this.currentLayout < this.layoutCount - 1) {
			setHandBounce(this.rightHand, true);
		} else {
			setHandBounce(this.rightHand, false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The notice is hidden on each start, and onTick shows it again once showTaskNotify's
		// conditions hold.
		hideTaskNotify(this);
	}

	@Override
	protected void onLayoutComplete() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (firstFocus) {
			// Jumps without animation to the page chosen in setupViews.
			scrollToCurrentPage(false);
			firstFocus = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.gamescene_main);

		// The views and maps must be bound before refreshScenes, which looks up scenes in them.
		setupViews();
		refreshScenes(false);
	}


	protected void onDestroy() {
		super.onDestroy();
	}

	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// Requests actions 1209 and 1207, each with the progress bar shown; any response or
		// failure hides the bar, and only the 1209 response refreshes the scenes and pages.
		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1209);
		ProgressBarHelper.show(this);
		ActionDispatcher.sendAction(this, 1207);
	}

	public void initGuide() {
		showGuide(GuideId.SCENE_ENTER, 3);
		showGuide(GuideId.SCENE_BACK, 3);

		// NEW_ISLAND appears only when a second page exists and the player is still on the first.
		if (this.layoutCount > 1 && this.currentLayout == 0) {
			showGuide("NEW_ISLAND", 1);
		}
	}

	@Override
	public void onReceiveInUIThread(int actionId, String url, JSONObject body, ActionResponse response) {
		super.onReceiveInUIThread(actionId, url, body, response);
		hideProgressBar();
		switch (actionId) {
			case 1209: {
				refreshScenes(true);
				break;
			}
		}
	}

	public static void hideTaskNotify(DragonBaseActivity context) {
		context.setViewVisibility(R.id.task_notify, View.INVISIBLE);
	}

	public static void showTaskNotify(DragonBaseActivity context) {
		// The notice stays hidden while the SCENE_BACK or SCENE_FOLLOW_UP guide is pending, while
		// GameState is not busy, or while the activity is still being created.
		if (GuideManager.isPending(GuideId.SCENE_BACK) || GuideManager.isPending(GuideId.SCENE_FOLLOW_UP)) {
			return;
		}
		if (!GameState.getInstance().isBusy() || context.isCreating()) {
			return;
		}
		final ImageView imageToShow = (ImageView) context.findViewById(R.id.task_notify);
		// Only a change from hidden to visible restarts the looping frame animation, so repeated
		// ticks do not restart it.
		if (imageToShow.getVisibility() != View.VISIBLE) {
			imageToShow.setVisibility(View.VISIBLE);
			final AnimationDrawable frameAnimation =
					(AnimationDrawable) imageToShow.getDrawable();
			frameAnimation.setVisible(true, true);
			frameAnimation.setOneShot(false /* repeat */);
		}
	}

	/**
	 * Each tick may show the task notice and advances the selected scene's blink by one frame.
	 */
	public boolean onTick(long timeStamp) {
		showTaskNotify(this);
		animateSelectedScene();
		return super.onTick(timeStamp);
	}

	private void animateSelectedScene() {
		if (selectedSceneId >= 0) {
			FadableImgButton btnScene = (FadableImgButton) sceneButtons.get(Integer.valueOf(selectedSceneId));
			int imageId;
			// The post-increment gives frame 0 the normal icon, frame 1 the highlight icon, frame
			// 2 the normal icon again, and so on.
			if (animationFrame++ % 2 == 0) {
				imageId = ((Integer) (sceneNormalIcons.get(Integer.valueOf(selectedSceneId)))).intValue();
			} else {
				imageId = ((Integer) (sceneHighlightIcons.get(Integer.valueOf(selectedSceneId)))).intValue();
			}
			btnScene.setImageResource(imageId);
		}
	}

	private void refreshScenes(boolean setupLayout) {
		// Walks every level reward in GameState, treating each entry's index as a scene id.
		Iterator iterator = GameState.getInstance().getLevelRewards().values().iterator();

		HashSet layoutIndexes = new HashSet();
		while (iterator.hasNext()) {
			FlaggedIndex flaggedSceneId = (FlaggedIndex) iterator.next();
			int sceneId = flaggedSceneId.getIndex();
			// Ids that setupViews did not bind are logged and skipped.
			if (!sceneButtons.containsKey(sceneId)) {
				Logger.warn(TAG, "Invalid main scene id:" + flaggedSceneId.getIndex());
				continue;
			}

			// Scenes without a skill list are left in their current state, which is hidden unless
			// an earlier refresh showed them.
			ArrayList sceneList = GameState.getSkillList(sceneId);
			if (sceneList != null) {
				if (flaggedSceneId.isEnabled()) {
					// The total is three stars per list entry, so a 4-entry list gives a total of
					// 12.
					showScene(sceneId, flaggedSceneId.getCount(), sceneList.size() * 3);
					// Collects the distinct page indexes that hold at least one enabled scene; the
					// size of this set becomes the page count.
					layoutIndexes.add(sceneLayoutIndexes.get(Integer.valueOf(sceneId)));
				} else {
					hideScene(sceneId);
				}
			}
		}

		//经验翻倍
		if (GameState.getInstance().getBoostLevel() > 1) {
			// A boost level N above 1 shows "*N" and makes the badge clickable, so the player can
			// see the explanation text.
			expDoubleLabel.setText("*" + GameState.getInstance().getBoostLevel());
			expDoubleView.setVisibility(View.VISIBLE);
			expDoubleView.setOnClickListener(this);
		} else {
			expDoubleView.setVisibility(View.GONE);
		}


		if (setupLayout) {
			// The static count is updated only when setupLayout is set (the 1209 response), and
			// pages only grow here; for example, going from 1 to 2 reveals page 1 and re-scrolls
			// without animation.
			sceneCount = layoutIndexes.size();
			ViewGroup viewGroup = (ViewGroup) layoutContainer.getChildAt(0);
			if (sceneCount > this.layoutCount) {
				for (int i = this.layoutCount; i < sceneCount; i++) {
					viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
				}
				this.layoutCount = sceneCount;
				this.scrollToCurrentPage(false);
			}

			// Runs initGuide just before the next draw, so the guides see the updated layoutCount;
			// each call here registers one more listener.
			viewGroup.getViewTreeObserver().addOnPreDrawListener(new LayoutPreDrawListener(this, viewGroup));

			ArrayList contacts = GameState.getInstance().getContacts();
			// The last open scene becomes the blinking scene; with none open, none blinks.
			if (!contacts.isEmpty())
				this.selectedSceneId = ((Integer) contacts.get(contacts.size() - 1)).intValue();
		}
	}

	public void onFailedInUIThread(int actionId, String url, JSONObject body, ActionResponse response) {
		super.onFailedInUIThread(actionId, url, body, response);
		hideProgressBar();
	}
}
