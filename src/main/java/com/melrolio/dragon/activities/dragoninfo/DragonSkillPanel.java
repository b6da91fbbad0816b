/*
 * Lists a dragon's skills or attributes as a row of toggle buttons and keeps one of them selected.
 * The selected one's details appear in the embedded DragonSkillInfoPanel, next to the player's
 * gold and crystals. showSkills rebuilds the row on every call and tries to keep the earlier
 * choice through choosedIndex, which persists between calls. Actions from the info panel and from
 * each toggle button arrive through onClickItem and are passed on unchanged to the listener set
 * through setActionListener.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Selection;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class DragonSkillPanel extends RelativeLayout implements
		IListItemActionListener {

	private SkillSelectListener skillClickListener = new SkillPanelSelectListener(
			this);
	private LinearLayout skillIconList = null;
	private DragonSkillInfoPanel infoPanel = null;
	private TextView freeMoneyLabel = null;
	private TextView chargedMoneyLabel = null;
	/**
	 * Holds the key of the selected skill, taken from getTarget().getLevel(). 0 means nothing is
	 * chosen yet, so showSkills takes the first sorted skill.
	 */
	int choosedIndex = 0;
	private Context context = null;
	DragonEntity dragon = null;
	private IListItemActionListener actionListener = null;

	public DragonSkillPanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dragoninfo_skill_panel, this);

		initViews();
	}

	private void initViews() {
		skillIconList = (LinearLayout) findViewById(R.id.layoutSkillIconList);
		infoPanel = (DragonSkillInfoPanel) findViewById(R.id.panelSkillInfo);
		infoPanel.setActionListener(this);
		freeMoneyLabel = (TextView) findViewById(R.id.labelFreeMoney);
		chargedMoneyLabel = (TextView) findViewById(R.id.labelChargedMoney);
	}

	/******************* Set up methods **********************/

	void showSkillInfo(Selection skill, DragonEntity dragon) {
		infoPanel.showSkill(skill, dragon);
	}

	/******************* Over Set up methods **********************/

	public void handleSkillClick(Selection selection, int position,
			View targetView) {
		// actionListener is called without a null check, so setActionListener must run before any
		// skill action arrives.
		actionListener.onClickItem(selection, position, targetView);
	}

	public void showSkills(DragonEntity dragon, InfoPanelType type) {
		Logger.debug("DragonSkillPanel.java", "last choosedIndex: " + choosedIndex);
		this.dragon = dragon;
		skillIconList.removeAllViews();
		// A new group is made on each rebuild, so it holds only the buttons added in this call.
		ToggleButtonGroup group = new ToggleButtonGroup();
		HashMap<Integer, Selection> skills3 = null;
		if (type == InfoPanelType.SKILL) {
			skills3 = dragon.getSkills();
		} else {
			skills3 = dragon.getAttributes();
		}
		ArrayList<Selection> skills2 = new ArrayList<Selection>();
		boolean foundChoosed = false;
		DragonSkillToggleButton firstBtn = null;
		DragonSkillToggleButton choosedBtn = null;
		for (Selection skill : skills3.values()) {
			skills2.add(skill);
		}
		// Copies the map values into a list and sorts them with SkillComparator, which fixes both
		// the button order and which skill counts as first.
		Collections.sort(skills2, new SkillComparator(this));
		for (Selection skill : skills2) {
			DragonSkillToggleButton button = new DragonSkillToggleButton(
					context, null);
			if (firstBtn == null) {
				firstBtn = button;
			}
			if (choosedIndex == 0) {
				choosedIndex = skill.getTarget().getLevel();
			}

			// Keys are matched after dividing by 100, so a saved choice survives a change of level
			// within the same hundred. A saved 1203 matches a skill keyed 1205, and choosedIndex
			// becomes 1205. If several sorted skills share that hundred, the last one wins.
			if (skill.getTarget().getLevel() / 100 == choosedIndex / 100) {
				choosedIndex = skill.getTarget().getLevel();
				foundChoosed = true;
				choosedBtn = button;
			}

			button.setToggleButtonGroup(group);
			button.setActionListener(this);
			button.setOnClickSkillButtonListener(skillClickListener);
			skillIconList.addView(button);
			button.setSkill(skill);
		}
		// With no match, the first sorted skill is selected and shown. With an empty map, only an
		// error is logged and no info is shown, but the money labels below are still updated.
		if (foundChoosed == false) {
			Logger.debug("DragonSkillPanel.java", "not found choosedIndex: "
					+ choosedIndex + ",choose the default one.");
			Iterator<Selection> iterator = skills2.iterator();
			if (iterator.hasNext()) {
				Selection skill = iterator.next();
				choosedIndex = skill.getTarget().getLevel();
				group.onChangeState(firstBtn);
				showSkillInfo(skills3.get(choosedIndex), dragon);
			} else {
				Logger.error("DragonSkillPanel.java", "No skill found.");
			}
		} else {
			group.onChangeState(choosedBtn);
			showSkillInfo(skills3.get(choosedIndex), dragon);
		}
		int freeMoney = GameState.getInstance().getPlayerInfo().getGold();
		int chargedMoney = GameState.getInstance().getPlayerInfo().getCrystals();
		this.freeMoneyLabel.setText(String.valueOf(freeMoney));
		this.chargedMoneyLabel.setText(String.valueOf(chargedMoney));
	}

	@Override
	public void onClickItem(Object object, int position, View targetView) {
		handleSkillClick((Selection) object, position, targetView);

	}

	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Lets callers set or reset the selection before the next showSkills call. A value of 0 makes
	 * it pick the first sorted skill.
	 */
	public void setChoosedIndex(int choosedIndex) {
		this.choosedIndex = choosedIndex;
	}

}
