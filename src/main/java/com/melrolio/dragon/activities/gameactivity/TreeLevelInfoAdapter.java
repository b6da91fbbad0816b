/*
 * List adapter for the level info dialog's ranking list. Each row view it builds is a
 * TreeRankItemView, and buildView is the override through which the base template obtains a new
 * row.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class TreeLevelInfoAdapter extends ListAdapterTemplate {
    final TreeLevelInfoDialog levelDialog;
    
    TreeLevelInfoAdapter(TreeLevelInfoDialog levelDialog, IListItemActionListener clickListener) {
        super(clickListener);
        this.levelDialog = levelDialog;
    }

    public TreeRankItemView createView(Context context) {
        return new TreeRankItemView(context);
    }

    @Override
    public ListItemViewTemplate buildView(Context context) {
        return createView(context);

    }
}
