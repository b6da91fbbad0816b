/*
 * Shop cell variant using the second layout. After the normal binding it always overwrites the
 * discount percent with 100, replacing the value picked by displayType.
 */
package com.melrolio.dragon.activities.shop;

import android.content.Context;
import android.util.AttributeSet;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.PlayerState;

public class ShopItemView2 extends ShopItemView
{
	public ShopItemView2(Context context)
	{
		super(context, R.layout.shop_item_2);
	}

	public ShopItemView2(Context context, AttributeSet attrs)
	{
		super(context, attrs, R.layout.shop_item_2);
	}

	@Override
	public void bindItem(PlayerState item)
	{
		super.bindItem(item);

		discountTag.setPercent(100);
	}
}
