/*
 * Sends the buy request when the player confirms a purchase. The request carries the item id, the
 * chosen count and the currency chosen in ShopMainActivity.buy, and a progress bar is shown just
 * before it goes out.
 */
package com.melrolio.dragon.activities.shop;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.model.CurrencyType;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.util.StringFormatter;
import com.melrolio.ui.ProgressBarHelper;

class BuyConfirmClickListener implements View.OnClickListener
{
	final ShopMainActivity activity;
	private final ItemDefinition itemInfo;

	/**
	 * ShopMainActivity.buy passes the chosen count here, not a grid position.
	 */
	private final int position;
	private final CurrencyType coinType;

	BuyConfirmClickListener(ShopMainActivity activity, ItemDefinition itemInfo, int position, CurrencyType coinType)
	{
		this.activity = activity;
		this.itemInfo = itemInfo;
		this.position = position;
		this.coinType = coinType;
	}

	public void onClick(View v)
	{
		if (StringFormatter.canClick(v))
		{
			// The progress bar is hidden again in ShopMainActivity's onReceiveInUIThread or
			// onFailedInUIThread when the reply arrives.
			ProgressBarHelper.show(activity);
			// Buy request (action 1852).
			ActionDispatcher.sendActionWithArgs(activity, 1852, itemInfo.getId(), position, coinType.ordinal());
		}
	}
}
