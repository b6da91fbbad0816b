package com.melrolio.dragon.activities.magicmatrix;

import android.view.View;

import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.SelectDragonDialog;

/**
 * The dragon picked in the selector becomes the matrix's dragon. Cancel reports null: with no
 * dragon chosen yet there is nothing to show, so the screen closes.
 */
class DragonSelectListener implements IListItemActionListener {

	final MagicMatrixMainActivity activity;
	private final SelectDragonDialog dialog;

	DragonSelectListener(MagicMatrixMainActivity activity, SelectDragonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void selectDragon(DragonEntity dragon, int type, View v) {
		if(dragon == null) {
			if(activity.dragon == null)
				activity.finish();
			return;
		}
		activity.dragon = dragon;
		// The marks and deltas of an item chosen for the last dragon do not apply to this one.
		activity.selectedItem = null;
		activity.updateViews();
		// The selector showed "MAGIC" step 2.
		dialog.markGuideAsComplete("MAGIC", 2);
	}

	@Override
	public void onClickItem(Object item, int type, View v) {
		selectDragon((DragonEntity) item, type, v);
	}

}
