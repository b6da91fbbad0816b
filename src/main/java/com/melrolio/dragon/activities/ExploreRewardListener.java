package com.melrolio.dragon.activities;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.ItemStack;

import java.util.ArrayList;

/**
 * OK of the exploration result: the player's money and exp are fetched again (1201), and the bag
 * (1801) when the exploration found items.
 */
class ExploreRewardListener implements View.OnClickListener {
	final DragonBaseActivity activity;
	private final ArrayList<ItemStack> items;

	ExploreRewardListener(DragonBaseActivity type, ArrayList<ItemStack> items) {
		activity = type;
		this.items = items;
	}

	@Override
	public void onClick(View view) {
		ActionDispatcher.sendAction(activity, 1201);
		if (items.size() > 0) {
			ActionDispatcher.sendAction(activity, 1801);
		}
	}
}
