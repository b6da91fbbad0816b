package com.melrolio.dragon.activities.dragoneyrie;

import android.view.View;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.util.StringFormatter;

/**
 * Click on a training slot: an empty slot picks a dragon to train, a dragon whose time is up is
 * collected (11714), a dragon still training may be stopped for crystals.
 */
class SlotClickListener implements IListItemActionListener {
	final EyrieMainActivity activity;

	SlotClickListener(EyrieMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickItem(Object item, int slot, View view) {
		if (!StringFormatter.canClick(view))
			return;

		GameSoundManager.playDefaultSound();
		DragonEntity dragon = (DragonEntity) item;
		if (dragon == null) {
			activity.showDragonSelector(slot);
		} else if (dragon.getElapsed() <= 0) {
			activity.showProgressBar();
			ActionDispatcher.sendActionWithArgs(activity, 11714, dragon.getName());
		} else {
			StopTrainDialog dialog = new StopTrainDialog(activity);
			dialog.setOnConfirmListener(new StopTrainConfirmListener(activity, dragon));
			dialog.show();
			dialog.updateView(dragon.getLifeSteal());
		}
	}
}
