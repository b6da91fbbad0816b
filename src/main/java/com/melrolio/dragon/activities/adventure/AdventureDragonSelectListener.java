package com.melrolio.dragon.activities.adventure;

import android.view.View;

import com.melrolio.dragon.R;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.ExtendedStats;
import com.melrolio.dragon.ui.IListItemActionListener;

/**
 * The dragon picked in the selector is sent to the adventure map (11711) when its level is high
 * enough. Cancel reports null and does nothing.
 */
class AdventureDragonSelectListener implements IListItemActionListener {
	final AdventureMainActivity activity;
	private final ExtendedStats adventure;

	AdventureDragonSelectListener(AdventureMainActivity activity, ExtendedStats adventure) {
		this.activity = activity;
		this.adventure = adventure;
	}

	@Override
	public void onClickItem(Object item, int type, View view) {
		DragonEntity dragon = (DragonEntity) item;
		if (dragon == null)
			return;
		if (dragon.getLevel() < adventure.getLevelRequire()) {
			activity.showMessage(activity.getString(R.string.Adventure_Level_Low,
					adventure.getLevelRequire()));
			return;
		}
		activity.showProgressBar();
		ActionDispatcher.sendActionWithArgs(activity, 11711, dragon.getName(), adventure.getId());
	}
}
