package com.melrolio.dragon.activities.dragoninfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.Selection;
import com.melrolio.dragon.model.UnitTemplate;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.net.ResponseListener;

import org.json.JSONObject;

/**
 * One dragon's skills or attributes, from the dragon named by the "CurrentDragonName" extra. The
 * panel's Learn/Upgrade button opens SkillUpgradeDialog, whose confirm sends 11705; the reply
 * stores the new dragon in the dragon map and the panel is shown again from it.
 */
public class DragonInfoDetailActivity extends DragonBaseActivity implements
		View.OnClickListener, ResponseListener, IListItemActionListener {

	private DragonSkillPanel skillPanel = null;
	private GeneralToggleButton skillToggle = null;
	private GeneralToggleButton attributeToggle = null;
	private ImageButton backButton = null;

	/**
	 * Read by DetailActionClickListener for the 11705 request.
	 */
	DragonEntity dragon = null;
	private InfoPanelType panelType = InfoPanelType.SKILL;

	/******************* Skill upgrade **********************/

	/**
	 * The next entry is found as the info panel finds it: one id above the current, except for an
	 * inactive skill whose getMaxLevel() is 1, which is learnt at its own id. The price is that
	 * entry's getRange(), the free money the panel checks.
	 */
	public void upgradeSkill(Selection skill, int position, View view) {
		UnitTemplate template = skill.getTarget();
		int targetSkillId = ((template.getMaxLevel() != 1 || skill.isActive()) ?
				(template.getLevel() + 1) : template.getLevel());
		UnitTemplate targetTemplate = (UnitTemplate) GameState.getQuestMap().get(targetSkillId);

		int message = R.string.Dragoninfo_Upgrade;
		if (targetTemplate.getMaxLevel() == 1)
			message = R.string.Dragoninfo_Learn;

		SkillUpgradeDialog dialog = new SkillUpgradeDialog(this);
		dialog.show();
		dialog.setUpgradeInfo(message, targetTemplate.getRange(),
				new DetailActionClickListener(this, this, this, targetSkillId));
	}

	/******************* Implements IListItemActionListener **********************/

	@Override
	public void onClickItem(Object object, int position, View targetView) {
		upgradeSkill((Selection) object, position, targetView);
	}

	/******************* Implements OnClickListener **********************/

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();

		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnSkill:
			panelType = InfoPanelType.SKILL;
			// The kept choice belongs to the other list.
			skillPanel.setChoosedIndex(0);
			updateViews();
			break;
		case R.id.btnAttribute:
			panelType = InfoPanelType.TRACK;
			skillPanel.setChoosedIndex(0);
			updateViews();
			break;
		}
	}

	/******************* Overrides Activity **********************/

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		dragon = (DragonEntity) GameState.getInstance().getDragonsByName()
				.get(getIntent().getStringExtra("CurrentDragonName"));
		setContentView(R.layout.dragoninfo_detail);
		setupViews();
		updateViews();
	}

	@Override
	public void onFailedInUIThread(int requestCode, String message,
			JSONObject params, ActionResponse response) {
		super.onFailedInUIThread(requestCode, message, params, response);

		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int requestCode, String message,
			JSONObject content, ActionResponse response) {
		super.onReceiveInUIThread(requestCode, message, content, response);

		hideProgressBar();
		if (requestCode == 11705) {
			// The handler replaced the dragon in the dragon map.
			dragon = (DragonEntity) GameState.getInstance().getDragonsByName()
					.get(dragon.getName());
			updateViews();
		}
	}

	@Override
	protected void setupViews() {
		ToggleButtonGroup group = new ToggleButtonGroup();
		skillToggle = (GeneralToggleButton) findViewById(R.id.btnSkill);
		skillToggle.setOnClickListener(this);
		skillToggle.setToggleButtonGroup(group);
		attributeToggle = (GeneralToggleButton) findViewById(R.id.btnAttribute);
		attributeToggle.setOnClickListener(this);
		attributeToggle.setToggleButtonGroup(group);
		group.onChangeState(skillToggle);

		skillPanel = (DragonSkillPanel) findViewById(R.id.skillPanel);
		skillPanel.setActionListener(this);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void updateViews() {
		if (dragon != null) {
			skillPanel.showSkills(dragon, panelType);
		}
	}
}
