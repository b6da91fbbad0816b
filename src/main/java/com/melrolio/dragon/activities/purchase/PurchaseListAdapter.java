/*
 * Adapter that builds each product row as a PurchaseItemView and hands the click listener given at
 * construction to the template base.
 */
package com.melrolio.dragon.activities.purchase;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class PurchaseListAdapter extends ListAdapterTemplate{

	final PurchaseMainActivity activity;
	
	PurchaseListAdapter(PurchaseMainActivity activity, IListItemActionListener listener) {
		super(listener);
		
		this.activity = activity;
	}

	@Override
	public ListItemViewTemplate buildView(Context context) {
		return createItemView(context);
	}
	
	public PurchaseItemView createItemView(Context context) {
    	// The row is built on the owning activity, not on the context argument.
    	PurchaseItemView view = new PurchaseItemView(this.activity);
    	return view;
    }

}
