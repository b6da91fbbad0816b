package com.melrolio.dragon.activities.adventure;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ExtendedStats;
import com.melrolio.dragon.ui.ConfirmSpeedUpDialog;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.SelectDragonDialog;
import com.melrolio.util.StringFormatter;

/**
 * Click on an adventure map: while a dragon explores it, offers to end the exploration at once
 * for its stop price; otherwise picks a dragon to send, if any free dragon has the level needed.
 */
class AdventureClickListener implements IListItemActionListener {
	final AdventureMainActivity activity;

	AdventureClickListener(AdventureMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickItem(Object item, int position, View view) {
		if (!StringFormatter.canClick(view))
			return;

		GameSoundManager.playDefaultSound();
		ExtendedStats adventure = (ExtendedStats) item;
		if (adventure.getName().length() > 0) {
			ConfirmSpeedUpDialog dialog = new ConfirmSpeedUpDialog(activity);
			dialog.show();
			dialog.updateView(adventure.getStars(),
					new AdventureSpeedUpListener(activity, adventure.getName()));
		} else if (SelectDragonDialog.getMaxLevel(SelectDragonDialog.ADVENTURE) < adventure.getLevelRequire()) {
			activity.showMessage(activity.getString(R.string.Adventure_Level_Low,
					adventure.getLevelRequire()));
		} else {
			SelectDragonDialog dialog = new SelectDragonDialog(activity, SelectDragonDialog.ADVENTURE);
			dialog.setActionListener(new AdventureDragonSelectListener(activity, adventure));
			dialog.show();
		}
	}
}
