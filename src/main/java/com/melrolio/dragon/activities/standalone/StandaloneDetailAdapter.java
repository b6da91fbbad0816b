/*
 * Grid adapter for the detail screen that builds StandaloneDetailItemView cells and hands the
 * click listener to its template base.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class StandaloneDetailAdapter extends ListAdapterTemplate {

	final StandaloneDetailActivity activity;

	StandaloneDetailAdapter(StandaloneDetailActivity a,
			IListItemActionListener listener) {
		super(listener);
		activity = a;
	}

	public StandaloneDetailItemView createItemView(Context context) {
		// The context argument is ignored, and each cell is built with the stored activity as its
		// context.
		return new StandaloneDetailItemView(activity);
	}

	@Override
	public ListItemViewTemplate buildView(Context context) {
		return createItemView(context);
	}

}
