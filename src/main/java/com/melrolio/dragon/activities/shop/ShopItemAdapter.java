/*
 * Grid adapter for the shop that builds one ShopItemView per cell. Item clicks go to the
 * IListItemActionListener handed to the base template, which ShopMainActivity supplies as itself.
 */
package com.melrolio.dragon.activities.shop;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class ShopItemAdapter extends ListAdapterTemplate
{
	final ShopMainActivity activity;

	ShopItemAdapter(ShopMainActivity activity, IListItemActionListener l)
	{
		super(l);

		this.activity = activity;
	}

	public ListItemViewTemplate buildView(Context context)
	{
		return createItemView(context);
	}

	public ShopItemView createItemView(Context context)
	{
		// Built with the activity, not the context passed in.
		return new ShopItemView(activity);
	}
}
