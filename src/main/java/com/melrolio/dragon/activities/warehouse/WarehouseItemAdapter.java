/*
 * Feeds the warehouse grid: each cell is a WarehouseItemView, and the listener given to the
 * template receives the taps.
 */
package com.melrolio.dragon.activities.warehouse;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

/**
 * Bag grid adapter: one WarehouseItemView per ItemStack; a tap reports the stack.
 */
class WarehouseItemAdapter extends ListAdapterTemplate {

    final WarehouseMainActivity activity;

    WarehouseItemAdapter(WarehouseMainActivity activity, IListItemActionListener l) {
        super(l);
        this.activity = activity;
    }

    @Override
    public ListItemViewTemplate buildView(Context context) {
        // Each cell is built with the activity as its context.
        return new WarehouseItemView(activity);
    }
}
