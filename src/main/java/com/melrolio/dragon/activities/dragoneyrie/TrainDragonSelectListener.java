package com.melrolio.dragon.activities.dragoneyrie;

import android.view.View;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.SelectDragonDialog;

/**
 * The dragon picked in the selector starts training in the chosen slot with the chosen option.
 * Cancel reports null and does nothing.
 */
class TrainDragonSelectListener implements IListItemActionListener {
	final EyrieMainActivity activity;
	private final SelectDragonDialog dialog;
	private final int slot;

	TrainDragonSelectListener(EyrieMainActivity activity, SelectDragonDialog dialog, int slot) {
		this.activity = activity;
		this.dialog = dialog;
		this.slot = slot;
	}

	@Override
	public void onClickItem(Object item, int type, View view) {
		if (item == null)
			return;
		// The selector showed EYRIE step 3.
		dialog.markGuideAsComplete(GuideId.EYRIE, 3);
		activity.train((DragonEntity) item, slot);
	}
}
