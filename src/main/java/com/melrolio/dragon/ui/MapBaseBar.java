/*
 * Displays one stage spot on a map. updateView chooses the spot image, blink animation, star badge
 * and bar visibility from the stage's state. Clicks on the spot go to an optional item listener
 * together with the current stage. The image name is the stage's image path plus a suffix, "a" for
 * open or passed stages and "b" for locked or soon-open ones, resolved through
 * ImageHelper.findDrawableId.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class MapBaseBar extends RelativeLayout implements View.OnClickListener {
	private static final String TAG = "SceneDetailBar.java";
	
	private FadableImgButton imgGuideSpot = null;
	private ImageView imgStars = null;
	private ImageView imgBlink = null;
	private CustomFontTextView labelTitle = null;
	
	private PveStage entity = null;
	
	private IListItemActionListener listener = null;
	
	/**
	 * The blink animation, taken from imgBlink's drawable on the first OPEN update and reused
	 * afterwards.
	 */
	private Animatable anim = null;
	
	public MapBaseBar(Context context) {
		this(context, null);
	}
	
	public MapBaseBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gamescene_map_base_bar, this);
		
		setupView();
	}
	
	private void setupView()
	{
		imgGuideSpot = (FadableImgButton)findViewById(R.id.imgGuideSpot);
		imgStars = (ImageView)findViewById(R.id.imgStars);
		imgBlink = (ImageView)findViewById(R.id.imgBlink);
		// The blink drawable is loaded once here; the OPEN case later casts it to
		// AnimationDrawable to run it.
		imgBlink.setImageDrawable(DragonAnimations.loadAnimation(getContext(), "pve_level_notice"));
		
		labelTitle = (CustomFontTextView)findViewById(R.id.labelTitle);
		
		imgGuideSpot.setOnClickListener(this);
	}
	
	/**
	 * A click before updateView sends a null entity; with no listener set, the click only plays
	 * the sound.
	 */
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		
		if (listener != null) {
			listener.onClickItem(entity, 0, null);
		}
	}
	
	public void setActionListener(IListItemActionListener listener) {
		this.listener = listener;
	}
	
	public void updateView(PveStage entity)
	{
		this.entity = entity;
		
		// Only LOCK hides the whole bar; every other listed state leaves it visible, so a bar
		// reused for a new stage reappears.
		int visibility = View.VISIBLE;
		String image = "";
		
		switch (entity.getState()) {
			case LOCK:
			{
				image = StringFormatter.format("%1$sb", entity.getImagePath());
				visibility = View.GONE;
				
				imgBlink.setVisibility(View.GONE);
				imgStars.setVisibility(View.GONE);
				
				break;
			}
				
			case OPEN:
			{
				image = StringFormatter.format("%1$sa", entity.getImagePath());
				
				imgBlink.setVisibility(View.VISIBLE);
				
				// Stopping a running animation before start makes each OPEN update replay the
				// blink from its first frame.
				if (anim == null) {
					anim = (AnimationDrawable)imgBlink.getDrawable();
				}
				
				if (anim.isRunning()) {
					anim.stop();
				}
				
				Logger.log(TAG, "To blink the spot.");
				
				anim.start();
				
				imgStars.setVisibility(View.GONE);
				
				break;
			}
				
			case PASS:
			{
				image = StringFormatter.format("%1$sa", entity.getImagePath());
				
				imgBlink.setVisibility(View.GONE);
				
				// The rank follows a literal "0", e.g. rank 2 gives "elventown_star_02".
				String starImage = StringFormatter.format("elventown_star_0%1$d", entity.getRank());
				imgStars.setVisibility(View.VISIBLE);
				imgStars.setImageResource(ImageHelper.findDrawableId(starImage));
				
				break;
			}
				
			case WILL_OPEN:
				image = StringFormatter.format("%1$sb", entity.getImagePath());
				
				imgBlink.setVisibility(View.GONE);
				imgStars.setVisibility(View.GONE);
				
				break;
				
			default:
				break;
		}
		
		// Applied after the switch so that every state shares one image lookup.
		imgGuideSpot.setImageResource(ImageHelper.findDrawableId(image));
		
		labelTitle.setText(entity.getLabel());
		
		setVisibility(visibility);
	}
}
