/*
 * Shows the end-of-stage result of a local battle. updateView reads the battle result and the
 * stored best record from GameState, saves a higher score, then shows either the loss panel or the
 * win sequence. The win sequence runs entirely on the handler: the score label counts up in timed
 * steps, and the last step calls onShowStar. onShowStar posts one message per star and a final
 * message that calls onFinishShowStar. The three buttons stay disabled until the loss panel or
 * that final message enables them, and each click dismisses the dialog and forwards the view to
 * the listener given to updateView.
 */
package com.melrolio.dragon.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.GameManager;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.pveresult.PveResultActionListener;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.GameState;
import com.melrolio.extendui.NativeImage;
import com.melrolio.util.StringFormatter;

public class LocalGameFinalScoreDialog extends DragonBaseDialog implements
		View.OnClickListener, PveResultActionListener {

	private static final String TAG = "LocalGameFinalScoreDialog.java";

	/**
	 * The star messages are consecutive values, so onShowStar can post MSG_SHOW_STAR_0 + i for
	 * star index i; MSG_SHOW_STAR shares the first value.
	 */
	private static final int MSG_SHOW_STAR = 0x00010000;
	private static final int MSG_SHOW_STAR_0 = 0x00010000;
	private static final int MSG_SHOW_STAR_1 = 0x00010001;
	private static final int MSG_SHOW_STAR_2 = 0x00010002;
	private static final int MSG_ON_SHOW_NEW_RECORD = 0x00010003;
	private static final int MSG_ON_FINISH_SHOW_ANIM = 0x00010004;
	private static final int MSG_APPEND_SCORE = 0x9999;

	/**
	 * Timing of the score count-up: every 50 ms the shown score grows by 337 until it reaches the
	 * final score, e.g. 1000 is shown as 337, 674, then 1000 after clamping.
	 */
	private static final int APPEND_SCORE_INTERVAL = 50;
	private static final int APPEND_SCORE_GAP = 337;

	private GeneralButton btnLocalGameReplay = null;
	private GeneralButton btnLocalGameQuit = null;
	private GeneralButton btnLocalGameNext = null;
	private TextView labelTitle = null;
	private TextView labelRecord = null;
	TextView labelScore = null;
	/**
	 * Three star slots; this count bounds the star argument of onShowStar, which indexes both
	 * arrays from 0.
	 */
	private ImageView[] imgStar = new NativeImage[3];
	AnimationDrawable[] starAnims = new AnimationDrawable[3];
	private LinearLayout layoutLose = null;
	private LinearLayout layoutWin = null;

	/**
	 * currentScore is the value shown during the count-up and scoreLimits is the final battle
	 * score it stops at.
	 */
	int currentScore = 0;
	int scoreLimits = 0;

	/**
	 * Set by updateView and called without a null check, so updateView must run before any button
	 * can be clicked.
	 */
	private View.OnClickListener listener = null;

	/** 副本单局结果 **/
	private CharacterStats result = null;

	public LocalGameFinalScoreDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.local_game_final_score_dialog);

		setupView();
	}

	private void setupView() {
		labelTitle = (TextView) findViewById(R.id.labelTitle);
		labelRecord = (TextView) findViewById(R.id.labelRecord);
		labelScore = (TextView) findViewById(R.id.labelScore);

		btnLocalGameReplay = (GeneralButton) findViewById(R.id.btnLocalGameReplay);
		btnLocalGameReplay.setOnClickListener(this);

		btnLocalGameQuit = (GeneralButton) findViewById(R.id.btnLocalGameQuit);
		btnLocalGameQuit.setOnClickListener(this);

		btnLocalGameNext = (GeneralButton) findViewById(R.id.btnLocalGameNext);
		btnLocalGameNext.setOnClickListener(this);

		// 面对分数界面默认不能点击三个按钮
		btnLocalGameReplay.setEnabled(false);
		btnLocalGameQuit.setEnabled(false);
		btnLocalGameNext.setEnabled(false);

		imgStar[0] = (ImageView) findViewById(R.id.imgStar0);
		imgStar[1] = (ImageView) findViewById(R.id.imgStar1);
		imgStar[2] = (ImageView) findViewById(R.id.imgStar2);

		layoutLose = (LinearLayout) findViewById(R.id.layoutLose);
		layoutWin = (LinearLayout) findViewById(R.id.layoutWin);
	}

	/**
	 * Every button plays the click sound, closes the dialog and then hands the clicked view to the
	 * listener, which tells the buttons apart by id.
	 */
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();

		switch (v.getId()) {
		case R.id.btnLocalGameReplay:
			dismiss();
			listener.onClick(v);

			break;
		case R.id.btnLocalGameQuit:
			dismiss();
			listener.onClick(v);

			break;
		case R.id.btnLocalGameNext:
			dismiss();
			listener.onClick(v);

			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_APPEND_SCORE) {
				// The score steps only while below the target, and the clamp below keeps the last
				// step from overshooting. A final score of 0 already equals the start value, so
				// stars are shown on the first message.
				if (currentScore < scoreLimits) {
					currentScore += APPEND_SCORE_GAP;
				}

				if (currentScore > scoreLimits) {
					currentScore = scoreLimits;
				}

				labelScore.setText(String.valueOf(currentScore));

				if (currentScore == scoreLimits) {
					// 最后一次分数改变，要对分数进行判断，然后显示星星
					CharacterStats result = GameState.getInstance().getBattleResult();
					// The star count comes from the current battle result; the new-record flag is
					// passed as false here.
					onShowStar(result.getStarCount(), false);
				} else {
					// Re-posting makes the count-up a chain of delayed messages that ends once
					// currentScore equals scoreLimits.
					handler.sendEmptyMessageDelayed(MSG_APPEND_SCORE,
							APPEND_SCORE_INTERVAL);
				}
			} else if (msg.what == MSG_SHOW_STAR_0) {
				// starAnims entries are filled in onShowStar before these messages are posted;
				// each star plays its own sound.
				starAnims[0].start();
				GameSoundManager.playSound(getContext(), "10054");
			} else if (msg.what == MSG_SHOW_STAR_1) {
				starAnims[1].start();
				GameSoundManager.playSound(getContext(), "10055");
			} else if (msg.what == MSG_SHOW_STAR_2) {
				starAnims[2].start();
				GameSoundManager.playSound(getContext(), "10056");
			} else if (msg.what == MSG_ON_FINISH_SHOW_ANIM) {
				onFinishShowStar();
			}
		}
	};

	@Override
	public void onFinishAutoSpin() {
	}

	/**
	 *
	 * 表示星星动画播放结束
	 * 
	 * 结束之后，副本战斗正式进入结束状态，允许继续/退出等操作
	 * 
	 */
	public void onFinishShowStar() {
		// Reached through MSG_ON_FINISH_SHOW_ANIM after the last star, so clicks stay blocked
		// while the animation plays.
		btnLocalGameReplay.setEnabled(true);
		btnLocalGameQuit.setEnabled(true);
		btnLocalGameNext.setEnabled(true);

		BattleState progress = GameState.getInstance().getProgress();

		// Next stays disabled when progress is at turn 15 and its round is the last index of the
		// subject list.
		if (progress.getTurn() == 15
				&& progress.getRound() == GameState.getSubjectList().size() - 1) {
			btnLocalGameNext.setEnabled(false);
		}
	}

	/**
	 *
	 * 判定为游戏失败
	 * 
	 */
	public void onShowFailedMsg() {
		// A loss shows no count-up or stars, so the buttons are enabled at once, with Next kept
		// disabled.
		layoutLose.setVisibility(View.VISIBLE);
		layoutWin.setVisibility(View.INVISIBLE);

		btnLocalGameReplay.setEnabled(true);
		btnLocalGameQuit.setEnabled(true);
		btnLocalGameNext.setEnabled(false);
	}

	/**
	 *
	 * 开始积分的更新
	 * 
	 */
	public void onShowScore() {
		layoutLose.setVisibility(View.INVISIBLE);
		layoutWin.setVisibility(View.VISIBLE);

		// Starts the count-up chain in the handler; the first step arrives after one interval.
		handler.sendEmptyMessageDelayed(MSG_APPEND_SCORE, APPEND_SCORE_INTERVAL);
	}

	/**
	 * 显示星星
	 *
	 */
	public void onShowStar(int star, boolean isMaxTime) {
		// 初始化星星
		for (int i = 0; i < star; i++) {

			// Each lit slot gets a fresh copy of the star animation; slots at or beyond star keep
			// their layout image.
			imgStar[i].setImageDrawable(DragonAnimations.loadAnimation(
					getContext(), "pve_result_star"));
		}

		int interval = 800;
		int start = 0;

		// 依次点亮星星
		for (int i = 0; i < star; i++) {
			// Cached so the handler can start each star's animation when its message arrives.
			starAnims[i] = (AnimationDrawable) imgStar[i].getDrawable();

			// Stars light 800 ms apart: for 3 stars the messages fire at 0, 800 and 1600 ms.
			start = i * interval;

			handler.sendEmptyMessageDelayed(MSG_SHOW_STAR_0 + i, start);
		}

		// The finish message comes 1000 ms after the last star slot, e.g. at 3400 ms for 3 stars.
		// With a new record, the record message takes that time and the finish moves 800 ms later,
		// to 4200 ms.
		start = star * interval + 1000;

		// 破了最高记录
		if (isMaxTime) {
			handler.sendEmptyMessageDelayed(MSG_ON_SHOW_NEW_RECORD, start);
			start += interval;
		}

		handler.sendEmptyMessageDelayed(MSG_ON_FINISH_SHOW_ANIM, start);

		// 播放得分高低声音
		if (star <= 2) {
			// Two stars or fewer play one sound; three play a record sound or a normal sound
			// depending on isMaxTime.
			GameSoundManager.playSound(getContext(), "10020");
		} else if (isMaxTime) {
			GameSoundManager.playSound(getContext(), "10043");
		} else {
			GameSoundManager.playSound(getContext(), "10021");
		}
	}

	public void updateView(View.OnClickListener listener) {
		this.listener = listener;

		// The stored best for this map is looked up by the result's map id, and its timer value
		// holds the best score.
		result = GameState.getInstance().getBattleResult();

		// 获得最大成绩
		BattleState maxStatus = ((BattleState) GameState.getBuffMap().get(
				result.getMapId()));

		// The labels show the stored round-turn pair and the previous best, read before the best
		// can be raised below.
		labelTitle.setText(StringFormatter.format("%1$d-%2$d",
				maxStatus.getRound(), maxStatus.getTurn()));

		// 最高得分
		labelRecord.setText(String.valueOf(maxStatus.getTimer()));

		// 本次得分
		scoreLimits = result.getScore();

		int newScore = GameState.getInstance().getBattleResult().getScore();

		// Only a strictly higher score replaces the stored best and triggers a save; a tie leaves
		// it unchanged.
		if (newScore > maxStatus.getTimer()) {
			// 最大记录
			maxStatus.setTimer(newScore);
			// 保存本地数据
			GameManager.saveStandaloneScene(getContext());
		}

		// A win starts the count-up; a loss shows the failure panel instead.
		if (result.isWin()) {
			onShowScore();
		} else {
			onShowFailedMsg();
		}
	}
}
