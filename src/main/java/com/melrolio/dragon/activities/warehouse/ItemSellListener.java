/*
 * Receives a stack with the count chosen to sell, or a selected stack.
 */
package com.melrolio.dragon.activities.warehouse;

import com.melrolio.dragon.model.ItemStack;

public interface ItemSellListener {
    void onItemSold(ItemStack item, int num);

    void onItemSelected(ItemStack item);
}
