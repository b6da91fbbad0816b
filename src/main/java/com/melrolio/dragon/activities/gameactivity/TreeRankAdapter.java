package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

/**
 * Rank rows for TreeMainActivity. Each row is a TreeRankItemView, the same row type
 * TreeLevelInfoAdapter uses.
 */
class TreeRankAdapter extends ListAdapterTemplate {
    final TreeMainActivity activity;
    
    TreeRankAdapter(TreeMainActivity activity, IListItemActionListener clickListener) {
        super(clickListener);
        this.activity = activity;
    }

    public TreeRankItemView createView(Context context) {
        return new TreeRankItemView(context);
    }

    @Override
    public ListItemViewTemplate buildView(Context context) {
        return createView(context);

    }
}
