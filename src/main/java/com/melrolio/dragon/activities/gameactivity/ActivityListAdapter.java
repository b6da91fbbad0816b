/*
 * Supplies the activity list on GameActivityMainActivity with row views: buildView hands off to
 * newItemView, which creates a new ActivityListItemView on each call. The listener goes to
 * ListAdapterTemplate, and the owning activity is kept in a field.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class ActivityListAdapter extends ListAdapterTemplate {
	final GameActivityMainActivity activity;
	
	ActivityListAdapter(GameActivityMainActivity activity,IListItemActionListener listener){
		super(listener);
		this.activity=activity;
	}
	
	
	public ActivityListItemView newItemView(Context context){
		return new ActivityListItemView(context);
	}
	
	@Override
	public ListItemViewTemplate buildView(Context context) {
		return newItemView(context);
	}

}
