/*
 * Forwards a click in the item list to the activity as the new selection; the list's item object
 * is cast to ItemStack, so the list must hold ItemStack entries.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.view.View;

import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.IListItemActionListener;

class ItemSelectListener implements IListItemActionListener{
	
	final MagicMatrixMainActivity activity;
	ItemSelectListener(MagicMatrixMainActivity activity) {
		this.activity = activity;
	}

	public void selectItem(ItemStack item, int position, View v) {
		activity.setSelectedItem(item);
	}

	@Override
	public void onClickItem(Object item, int position, View v) {
		selectItem((ItemStack)item, position, v);
	}
	
}
