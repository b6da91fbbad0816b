/*
 * Builds the rows of the private-mail list in LetterMainActivity; each buildView call returns a
 * new LetterListItemView, and row taps go to the listener passed to the constructor, which is the
 * activity's onClickItem.
 */
package com.melrolio.dragon.activities.letter;

import android.content.Context;

import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.dragon.ui.ListItemViewTemplate;

class PrivateLetterAdapter extends ListAdapterTemplate {
	
	final LetterMainActivity owner;
	
	PrivateLetterAdapter(LetterMainActivity activity, IListItemActionListener actionListener) {
		super(actionListener);
		this.owner = activity;
	}

	public LetterListItemView newItemView(Context context) {
		return new LetterListItemView(context);
	}

	@Override
	public ListItemViewTemplate buildView(Context context) {
		return newItemView(context);
	}
}
