/*
 * Adapter for the main tree list that builds a TreeListItemView for each row the base template
 * requests. The click listener handed to the constructor goes to ListAdapterTemplate.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class TreeListAdapter extends ListAdapterTemplate {

    final TreeMainActivity activity;

    TreeListAdapter(TreeMainActivity activity, IListItemActionListener clickListener) {
        super(clickListener);
        this.activity = activity;
    }

    public TreeListItemView createView(Context context) {
        return new TreeListItemView(context);
    }

    @Override
    public ListItemViewTemplate buildView(Context context) {
        return createView(context);

    }
}
