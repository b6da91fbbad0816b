/*
 * Click handler for one shop item: once isClickAllowed accepts the clicked view, it shows the
 * progress bar over the activity and sends action code 2014. The item id fixed at construction is
 * the argument.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

class ShopItemClickListener implements View.OnClickListener {
    final GameActivityShopMainActivity activity;
    /**
     * Passed unchanged as the only argument of the 2014 action.
     */
    private final int itemId;

    ShopItemClickListener(GameActivityShopMainActivity activity, int itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    public void onClick(View view) {
        // Nothing is shown or sent unless isClickAllowed returns true for this view.
        if (StringFormatter.isClickAllowed(view)) {
            ProgressBarHelper.show(activity);
            ActionDispatcher.sendActionWithArgs(activity, 2014,
                    itemId);
        }
    }
}
