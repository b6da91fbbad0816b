/*
 * Forwards clicks from the item list panel to SynthesisMainActivity.onItemSelected. The clicked
 * object is cast to ItemStack, and the position and view are ignored.
 */
package com.melrolio.dragon.activities.synthesis;

import android.view.View;

import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.IListItemActionListener;

class SynthesisItemClickListener implements IListItemActionListener {
    final SynthesisMainActivity owner;

    SynthesisItemClickListener(SynthesisMainActivity synthesisMainActivity) {
        this.owner = synthesisMainActivity;
    }

    @Override
    public void onClickItem(Object object, int position, View view) {
        // refreshItemList fills the panel with ItemStack objects. Any other object type would fail
        // this cast.
        ItemStack item = (ItemStack) object;
        handleItemClick(item, position, view);
    }

    public void handleItemClick(ItemStack item, int position, View view) {
        owner.onItemSelected(item);
    }
}
