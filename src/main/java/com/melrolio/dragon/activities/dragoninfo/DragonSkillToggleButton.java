/*
 * Shows one skill as an icon with a title and an optional level. Active skills keep their colours,
 * and inactive ones are greyed through a colour matrix. A mark appears while this button is the
 * selected one in its ToggleButtonGroup. A tap on the inner button first tells the group this
 * button was chosen, then reports the skill to the SkillSelectListener set by the owning panel.
 * setSkill must run before any tap, since onClick passes on the stored skill.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.Selection;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.extendui.ToggleButtonInterface;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class DragonSkillToggleButton extends RelativeLayout implements
		View.OnClickListener, ToggleButtonInterface {

	/**
	 * A 4x5 ColorMatrix. It writes the red channel into red, green and blue and keeps alpha, so
	 * the icon turns grey.
	 */
	public static final float[] inactiveMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0,
			1, 0, 0, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * The identity 4x5 ColorMatrix, so active icons keep their own colours.
	 */
	public static final float[] activeMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0,
			0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	private IListItemActionListener actionListener = null;

	private SkillSelectListener skillClickListener = null;
	private Selection skill = null;

	private ImageView skillIcon = null;
	private ImageView selectedMark = null;
	private FadableImgButton skillButton = null;
	private TextView levelLabel = null;
	private TextView titleLabel = null;
	private ToggleButtonGroup toggleGroup = null;

	public DragonSkillToggleButton(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dragoninfo_skill_toggle_button, this);

		initViews();
	}

	private void initViews() {
		skillIcon = (ImageView) findViewById(R.id.imgSkill);
		// Icons start with the inactive filter until setSkill chooses one.
		skillIcon.setColorFilter(new ColorMatrixColorFilter(inactiveMatrix));
		selectedMark = (ImageView) findViewById(R.id.imgSelected);
		selectedMark.setVisibility(View.INVISIBLE);
		skillButton = (FadableImgButton) findViewById(R.id.btnItem);
		titleLabel = (TextView) findViewById(R.id.labelTitle);
		levelLabel = (TextView) findViewById(R.id.labelLevel);
		skillButton.setOnClickListener(this);
	}

	/******************* Set up methods **********************/

	public void setSkill(Selection skill) {
		this.skill = skill;
		titleLabel.setText(skill.getTarget().getName());
		Logger.debug("DragonSkillToggleButton.java", "skill id:"
				+ skill.getTarget().getLevel());
		// getAttack() supplies the icon's drawable resource id.
		skillIcon.setImageResource(skill.getTarget().getAttack());

		if (skill.isActive()) {
			skillIcon.setColorFilter(new ColorMatrixColorFilter(activeMatrix));
		} else {
			skillIcon.setColorFilter(new ColorMatrixColorFilter(inactiveMatrix));
		}
		// Only active skills show a level, formatted from getMaxLevel() as "Lv.n".
		if (!skill.isActive()) {
			levelLabel.setVisibility(GONE);
		} else {
			levelLabel.setVisibility(VISIBLE);
			levelLabel.setText(StringFormatter.format("Lv.%1$d", skill.getTarget()
					.getMaxLevel()));
		}
	}

	/******************* Over Set up methods **********************/

	/******************* Implements ToggleButtonInterface **********************/
	@Override
	public void onChangeState(ToggleState state) {
		// Active shows the selected mark. InActive hides it with INVISIBLE, which keeps its layout
		// space, so the row does not shift.
		switch (state) {
		case Active:
			selectedMark.setVisibility(View.VISIBLE);
			break;
		case InActive:
			selectedMark.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/******************* Over Implements ToggleButtonInterface **********************/

	/******************* Implements OnClickListener **********************/

	@Override
	public void setOnClickListener(OnClickListener listener) {
	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();

		// Updates the group first, so the selection mark moves before the listener runs.
		if (toggleGroup != null) {
			toggleGroup.onChangeState(this);
		}
		if (v.getId() == R.id.btnItem) {
			// skillClickListener is called without a null check, so setOnClickSkillButtonListener
			// must run before the first tap.
			skillClickListener.onSkillSelected(skill);
		} else if (v.getId() == R.id.btnUpgradeOrLearn) {
			if (actionListener != null) {
				actionListener.onClickItem(skill, 0, v);
			}
		}
	}

	/******************* Over Implements OnClickListener **********************/

	/******************* Setter/Getter **********************/

	public void setToggleButtonGroup(ToggleButtonGroup group) {
		this.toggleGroup = group;
	}

	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public void setOnClickSkillButtonListener(SkillSelectListener listener) {
		skillClickListener = listener;
	}
	/******************* Over Setter/Getter **********************/
}
