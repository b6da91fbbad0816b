/*
 * Draws one card of the dragon grid. An unlocked entity shows its stats and a status icon. A
 * locked entity is shown as a greyed pet egg with its fragment progress. showDragon fills the card
 * and stores the entity. onClick passes that entity and the tapped child view to the listener set
 * through setActionListener, so the listener tells the card button from the fight button by view
 * id. The constructor inflates the layout into the card itself before initViews binds the
 * children, so the card's children exist once it is built.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.ImageHelper;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.CustomStatusBar;
import com.melrolio.extendui.NativeImageButton;
import com.melrolio.util.StringFormatter;

public class DragonItemView extends RelativeLayout implements View.OnClickListener {

	// Main items area
	private ImageButton itemButton = null;
	private ImageView statusImage = null;
	private GeneralButton fightButton = null;
	private TextView levelLabel = null;
	private TextView nameLabel = null;
	private TextView hpLabel = null;
	private TextView mpLabel = null;
	private CustomStatusBar expBar = null;
	private ImageView dragonImage = null;

	// Pet egg items area
	private ImageView fragmentImage;
	private TextView fragmentLabel;
	private ImageView fragmentCompleteImage;

	// Listeners
	private IListItemActionListener actionListener = null;

	// Model object
	// use in onClick event handler.
	private DragonEntity dragon = null;

	public DragonItemView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dragoninfo_main_dragon_item, this);

		initViews();
	}

	private void initViews() {
		itemButton = (ImageButton) findViewById(R.id.btnItem);
		itemButton.setOnClickListener(this);

		fightButton = (GeneralButton) findViewById(R.id.btnFight);
		fightButton.setOnClickListener(this);

		statusImage = (ImageView) findViewById(R.id.imgDragonStatus);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		nameLabel = (TextView) findViewById(R.id.labelName);
		hpLabel = (TextView) findViewById(R.id.labelHp);
		mpLabel = (TextView) findViewById(R.id.labelMp);
		// Clears the four stat labels, so a card shows no layout placeholder text before
		// showDragon runs.
		levelLabel.setText("");
		nameLabel.setText("");
		hpLabel.setText("");
		mpLabel.setText("");
		expBar = (CustomStatusBar) findViewById(R.id.barExp);
		dragonImage = (ImageView) findViewById(R.id.imgDragon);

		fragmentImage = (ImageView) findViewById(R.id.imgFragment);
		fragmentLabel = (TextView) findViewById(R.id.labelFragment);
		fragmentCompleteImage = (ImageView) findViewById(R.id.imgFragmentComplete);
		// Keeps the complete mark hidden until showDragon finds an egg at full HP.
		fragmentCompleteImage.setVisibility(GONE);
	}

	/**
	 * Disables the label and greys its text. Every stat of a locked egg goes through this helper.
	 */
	private void setDisabledText(TextView view, String text) {
		view.setEnabled(false);
		view.setText(text);
		view.setTextColor(getContext().getResources().getColor(
				R.color.gray_disable));
	}

	public void showDragon(DragonEntity dragon) {
		this.dragon = dragon;

		dragonImage.setImageResource(dragon.getImageId());

		// Unlocked entities show their real stats. The experience bar gets the progress within the
		// current level against the amount needed for the next level.
		if (!dragon.isLocked()) {
			// Normal dragon
			levelLabel.setText(StringFormatter.format("Lv.%1$d", dragon.getLevel()));
			nameLabel.setText(dragon.getNameId());
			hpLabel.setText(String.valueOf(dragon.getHp()));
			mpLabel.setText(String.valueOf(dragon.getMp()));

			expBar.update(dragon.getExpInLevel(), dragon.getExpToNextLevel());

			// Picks one of three status icons. Owned by the player shows the battle icon.
			// Otherwise, an enchanted dragon shows the explore icon, and any other shows the rest
			// icon. Only the rest case shows the fight button.
			if (dragon.isOwnedByPlayer()) {
				// Current fighter
				statusImage.setImageResource(R.drawable.info_battle);
				fightButton.setVisibility(GONE);
			} else {
				if (dragon.isEnchanted()) {
					// Exploring
					statusImage.setImageResource(R.drawable.room_explore);
					fightButton.setVisibility(GONE);
				} else {
					// Ready to fight
					statusImage.setImageResource(R.drawable.info_rest);
					fightButton.setVisibility(VISIBLE);
				}
			}

			// Pet egg info
			fragmentImage.setVisibility(GONE);
			fragmentLabel.setVisibility(GONE);
		} else {
			// Pet egg
			itemButton.setImageResource(R.drawable.dragon_status_c);
			// Locked eggs swap the card image, grey the dragon picture with FILTER_GREY, and
			// replace every stat with "???".
			dragonImage.setColorFilter(new ColorMatrixColorFilter(
					NativeImageButton.FILTER_GREY));

			setDisabledText(levelLabel, "Lv.??");
			setDisabledText(nameLabel, getContext().getString(dragon.getNameId()));
			setDisabledText(hpLabel, "???");
			setDisabledText(mpLabel, "???");
			expBar.setText("???", getContext().getResources().getColor(
					R.color.gray_disable));

			statusImage.setVisibility(GONE);
			fightButton.setVisibility(GONE);

			// Builds the fragment icon name as "icon1000" followed by the rank, so rank 3 gives
			// "icon10003". The label reads current over max HP, such as "4/10".
			fragmentImage.setImageResource(ImageHelper
					.findDrawableId("icon1000" + dragon.getRank()));
			fragmentLabel.setText(new StringBuilder()
					.append(dragon.getCurrentHp()).append("/")
					.append(dragon.getMaxHp()));

			// Complete mark
			if (dragon.isFullHp()) {
				// Makes a full egg's mark blink. Alpha fades from 1 to 0 over 1000 ms, then
				// reverses, repeating forever, which is a 2 s cycle.
				fragmentCompleteImage.setVisibility(VISIBLE);
				AlphaAnimation hide = new AlphaAnimation(1, 0);
				hide.setDuration(1000);
				hide.setRepeatCount(Animation.INFINITE);
				hide.setRepeatMode(Animation.REVERSE);

				fragmentCompleteImage.setAnimation(hide);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Position is always 0 because the card keeps no grid index. v is the tapped child, either
		// btnItem or btnFight.
		GameSoundManager.playDefaultSound();

		if (actionListener != null) {
			actionListener.onClickItem(this.dragon, 0, v);
		}
	}

	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
