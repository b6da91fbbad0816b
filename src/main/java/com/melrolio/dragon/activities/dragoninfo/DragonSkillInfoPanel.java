/*
 * Shows the description and the upgrade or learn requirements of one selected skill or ability,
 * and forwards taps on its upgrade/learn button. showSkill reads the dragon's level and the
 * player's gold, and takes the next template from GameState.getQuestMap(). Each requirement is
 * coloured green when met and red when not, and the button is enabled only when both are met. The
 * Selection passed to showSkill is kept so onClick can hand it to the listener, so showSkill must
 * run before the button is tapped.
 */
package com.melrolio.dragon.activities.dragoninfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Selection;
import com.melrolio.dragon.model.UnitTemplate;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

public class DragonSkillInfoPanel extends RelativeLayout implements
		View.OnClickListener {
	// Panel
	private TextView pnlTitleLabel;

	// Skill info
	private TextView lblSkillDescription;

	// Upgrade/Learn now info
	private TextView lblSkillLevel;
	private TextView lblSkillCoins;
	private GeneralButton btnUpgradeOrLearn;

	private LinearLayout layoutUpgrade = null;

	// Listeners
	private IListItemActionListener actionListener = null;

	// User data
	private Selection skill = null;

	public DragonSkillInfoPanel(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.dragoninfo_skill_info_panel, this);

		initViews();
	}

	private void initViews() {
		pnlTitleLabel = (TextView) findViewById(R.id.labelTitle);
		lblSkillDescription = (TextView) findViewById(R.id.labelDesc);

		lblSkillLevel = (TextView) findViewById(R.id.labelLevel);
		lblSkillCoins = (TextView) findViewById(R.id.labelCoins);
		btnUpgradeOrLearn = (GeneralButton) findViewById(R.id.btnUpgradeOrLearn);
		btnUpgradeOrLearn.setOnClickListener(this);

		layoutUpgrade = (LinearLayout)findViewById(R.id.layoutUpgrade);
	}

	/**
	 * Both checks must hold: the dragon level must reach the template's getSpeed() value, and gold
	 * must reach its getRange() value. For example, level 12 with 500 gold passes a template of 10
	 * and 500, but fails one of 13 and 500.
	 */
	private boolean meetsRequirements(int dragonLevel, int currentMoney, UnitTemplate template) {
		if (dragonLevel >= template.getSpeed() && currentMoney >= template.getRange())
			return true;
		return false;
	}

	public void showSkill(Selection skill, DragonEntity dragon) {
		this.skill = skill;

		// The title depends on whether the selection's key is in the dragon's skills map. Any
		// other key, such as one from the attributes map, gets the ability title.
		if (dragon.getSkills().containsKey(skill.getTarget().getLevel()))
			pnlTitleLabel.setText(R.string.Dragoninfo_Skilldes);
		else
			pnlTitleLabel.setText(R.string.Dragoninfo_Ability);
		
		int dragonLevel = dragon.getLevel();
		int currentMoney = GameState.getInstance().getPlayerInfo().getGold();
		UnitTemplate skillTemplate = skill.getTarget();
		// Displays skill info
		lblSkillDescription.setText(skillTemplate.getDescription());
			
		// When getMaxLevel() equals getStars(), the skill counts as maxed. It shows "LV.MAX" and a
		// cost of "0" in green, and the button is disabled.
		if (skillTemplate.getMaxLevel() == skillTemplate.getStars()) {
			// Displays upgrade/high level info
			layoutUpgrade.setVisibility(VISIBLE);
			lblSkillLevel.setText("LV.MAX");		
			lblSkillLevel.setTextColor(getResources().getColor(R.color.green_highlight));
			lblSkillCoins.setText("0");		
			lblSkillCoins.setTextColor(getResources().getColor(R.color.green_highlight));
			btnUpgradeOrLearn.setText(getResources().getString(R.string.Dragoninfo_Upgrade));
			btnUpgradeOrLearn.setTextColor(getResources().getColor(R.color.gray_disable));
			btnUpgradeOrLearn.setEnabled(false);
		}
		else {
			// Displays upgrade/high level info
			layoutUpgrade.setVisibility(VISIBLE);
			
			int currentLevel = skillTemplate.getLevel();
			// The target is one key up, unless the template's getMaxLevel() is 1 and the selection
			// is not active, in which case the current key is reused. For example, key 1203 with
			// getMaxLevel() 3 targets 1204. An inactive key 1203 with getMaxLevel() 1 stays at
			// 1203.
			int targetLevel = ((skillTemplate.getMaxLevel() != 1 || skill.isActive()) ? 
					(currentLevel + 1) : currentLevel);
			// The entry is cast to UnitTemplate, so the quest map must hold a UnitTemplate at
			// targetLevel.
			UnitTemplate targetTemplate = (UnitTemplate) GameState.getQuestMap()
					.get(targetLevel);
				        
			// Shows the target template's required level and coin cost. Each is coloured on its
			// own check, so one can be green while the other is red.
			lblSkillLevel.setText(StringFormatter.format("LV.%1$d", targetTemplate.getSpeed()));		
			lblSkillCoins.setText(String.valueOf(targetTemplate.getRange()));
			
			if (dragonLevel >= targetTemplate.getSpeed())
				lblSkillLevel.setTextColor(getResources().getColor(R.color.green_highlight));
			else 
				lblSkillLevel.setTextColor(getResources().getColor(R.color.red_highlight));
			if (currentMoney >= targetTemplate.getRange())
				lblSkillCoins.setTextColor(getResources().getColor(R.color.green_highlight));
			else 
				lblSkillCoins.setTextColor(getResources().getColor(R.color.red_highlight));	
			// The button reads Learn for templates with getMaxLevel() of 1, and Upgrade otherwise.
			if (targetTemplate.getMaxLevel() == 1)
				btnUpgradeOrLearn.setText(getResources().getString(R.string.Dragoninfo_Learn));
			else 
				btnUpgradeOrLearn.setText(getResources().getString(R.string.Dragoninfo_Upgrade));
			if (meetsRequirements(dragonLevel, currentMoney, targetTemplate)) {
				btnUpgradeOrLearn.setTextColor(getResources().getColor(R.color.green_highlight));
				btnUpgradeOrLearn.setEnabled(true);
			}
			else {
				btnUpgradeOrLearn.setTextColor(getResources().getColor(R.color.gray_disable));
				btnUpgradeOrLearn.setEnabled(false);
			}
		}
	}

	/******************* Implements OnClickListener **********************/

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();

		if (actionListener != null) {
			// Passes the stored skill with position 0 and a null view, so listeners must not use
			// the view argument for this source.
			actionListener.onClickItem(skill, 0, null);
		}
	}

	/******************* Over Implements OnClickListener **********************/

	/******************* Setter/Getter **********************/

	public void setActionListener(IListItemActionListener actionListener) {
		this.actionListener = actionListener;
	}

	/******************* Over Setter/Getter **********************/

}
