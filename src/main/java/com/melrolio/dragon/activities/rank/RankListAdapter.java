/*
 * Supplies the ranking ListView with rows: the template's buildView hook delegates to
 * createItemView, which builds each RankItemView from the rank_list_item layout, while the item
 * listener goes to the template and the owning activity is kept in a field.
 */
package com.melrolio.dragon.activities.rank;

import android.content.Context;

import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class RankListAdapter extends ListAdapterTemplate {

	final RankMainActivity activity;

	RankListAdapter(RankMainActivity activity, IListItemActionListener listener) {
		super(listener);
		this.activity = activity;
	}

	public RankItemView createItemView(Context context) {
		return new RankItemView(context, R.layout.rank_list_item);
	}

	@Override
	public ListItemViewTemplate buildView(Context context) {
		return createItemView(context);
	}
}
