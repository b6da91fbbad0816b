/*
 * Result panel that shows up to three stars with frame animations, an optional new-record step and
 * a score total. showStars loads an animation into each earned star, schedules handler messages
 * that start the stars 800 ms apart, then sends an optional new-record message and a final
 * message. releaseAnimations removes those messages and stops the animations. After that,
 * animHandler is null, so showStars must not be called again.
 */
package com.melrolio.dragon.activities.pveresult;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.DragonAnimations;
import com.melrolio.extendui.NativeImage;
import com.melrolio.util.Logger;

public class PveResultFinalScoreLayout extends RelativeLayout implements
		View.OnClickListener {

	TextView scoreLabel = null;
	ImageView newRecordImage = null;
	/**
	 * There are three slots, one per star. showStars indexes into them, so stars must be between 0
	 * and 3.
	 */
	private ImageView[] starImages = new NativeImage[3];
	AnimationDrawable[] starAnimations = new AnimationDrawable[3];
	PveResultActionListener finishListener = null;
	Handler animHandler;
	
	int starCount = 0;
	int scoreLimit = 0;
	
	public PveResultFinalScoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The handler is created before inflation so that it exists when onFinishInflate schedules
		// its first message.
		animHandler = new PveResultFinalScoreHandler(this);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.pve_result_final_score_layout, this);
		
		bindViews();
	}
	
	private void bindViews() {

		scoreLabel = (TextView)findViewById(R.id.labelScore);
		newRecordImage = (ImageView)findViewById(R.id.imgNewRecord);
		
		starImages[0] = (ImageView)findViewById(R.id.imgStar0);
		starImages[1] = (ImageView)findViewById(R.id.imgStar1);
		starImages[2] = (ImageView)findViewById(R.id.imgStar2);
	}
	
	protected void releaseAnimations() {
		
		// Removes each message code this class schedules before the handler is dropped.
		animHandler.removeMessages(39321);
		animHandler.removeMessages(65536);
		animHandler.removeMessages(65539);
		animHandler.removeMessages(65537);
		animHandler.removeMessages(65538);
		animHandler.removeMessages(65540);
		animHandler = null;
		
		for(int i = 0; i < 3; i++) {
			if(starAnimations[i] != null) {
				if(starAnimations[i].isRunning()) {
					starAnimations[i].stop();
				}
				starAnimations[i] = null;
			}
		}
		
		finishListener = null;
	}
	
	public void addScore(int score) {
		
		// The total accumulates across calls, starting from 0; nothing here resets it.
		scoreLimit += score;
		
		Logger.debug("PveResultFinalScoreLayout.java", "score:" + score + ",scoreLimits:" + scoreLimit,
				new Object[0]);
	}
	
	public void showStars(int stars, boolean newRecord) {
		
		for(int i = 0; i < stars; i++) {
			starImages[i].setImageDrawable(
					DragonAnimations.loadAnimation(getContext(), "pve_result_star"));
		}
		
		// Star animations are started one after another, 800 ms apart.
		for(int i = 0; i < stars; i++) {
			starAnimations[i] = (AnimationDrawable)starImages[i].getDrawable();
			// Stars 0, 1 and 2 use message codes 65536, 65537 and 65538, sent at 0, 800 and 1600
			// ms.
			animHandler.sendEmptyMessageDelayed(65536 + i, 800 * i);
		}
		
		// With 3 stars and a new record, the record message goes at 3400 ms and 65540 at 4200 ms.
		// Without a new record, 65540 goes at 3400 ms.
		int time = 1000 + 800 * stars;
		
		if(newRecord) {
			animHandler.sendEmptyMessageDelayed(65539, time);
			time += 800;
		}
		
		animHandler.sendEmptyMessageDelayed(65540, time);
		
		// Zero to two stars share one sound; only three stars choose between two sounds based on
		// newRecord.
		if(stars <= 2) {
			GameSoundManager.playSound(this.getContext(), "10020");
		}
		else {
			if(newRecord) {
				GameSoundManager.playSound(this.getContext(), "10043");
			}
			else {
				GameSoundManager.playSound(this.getContext(), "10021");
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		GameSoundManager.playDefaultSound();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Schedules message 39321 for 50 ms after inflation finishes.
		animHandler.sendEmptyMessageDelayed(39321, 50L);
	}

	public void setOnFinishShowStarListener(PveResultActionListener finishListener) {
		this.finishListener = finishListener;
	}
}
