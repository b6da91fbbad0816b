/*
 * Supplies ShopItemView cells for the grid in GameActivityShopMainActivity. buildView hands off to
 * newItemView, which builds each cell from the stored activity; the Context argument goes unused.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;

import com.melrolio.dragon.activities.shop.ShopItemView;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class ShopListAdapter extends ListAdapterTemplate {
	final GameActivityShopMainActivity activity;
	
	ShopListAdapter(GameActivityShopMainActivity activity,IListItemActionListener listener){
		super(listener);
		this.activity=activity;
	}
	
	
	public ShopItemView newItemView(Context context){
		return new ShopItemView(activity);
	}
	
	@Override
	public ListItemViewTemplate buildView(Context context) {
		return newItemView(context);
	}			
}
