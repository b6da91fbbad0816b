/*
 * Second-step purchase dialog: it shows the item name with the chosen count, the currency icon and
 * the total cost. It then either just closes or hands the confirm click to a listener and closes.
 * Views are looked up once in the constructor. ShopMainActivity shows the dialog and then calls
 * setItem and setOnConfirmListener, so the listener has to be set before the confirm button is
 * pressed.
 */
package com.melrolio.dragon.activities.shop;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.util.StringFormatter;

public class BuyConfirmDialog extends DragonBaseDialog implements View.OnClickListener
{
	private GeneralButton confirmButton = null;
	private GeneralButton cancelButton = null;

	private TextView itemNameLabel = null;

	private CustomFontTextView titleLabel = null;
	
	private ImageView itemImage = null;
	private TextView countLabel = null;

	private View.OnClickListener confirmListener = null;

	public BuyConfirmDialog(Activity activity)
	{
		super(activity);

		setContentView(R.layout.shop_buy_confirm_dialog);
		initViews();
	}

	private void initViews()
	{
		titleLabel = (CustomFontTextView) findViewById(R.id.labelTitle);
		titleLabel.setText(getContext().getResources().getString(R.string.Shop_Ensure));
		
		itemNameLabel = (TextView) findViewById(R.id.labelItemName);

		cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		confirmButton = (GeneralButton) findViewById(R.id.btnConfirmBuy);
		confirmButton.setOnClickListener(this);

		itemImage = (ImageView) findViewById(R.id.imgItem);
		countLabel = (TextView) findViewById(R.id.labelCount);
	}

	public void setOnConfirmListener(View.OnClickListener l)
	{
		confirmListener = l;
	}

	/**
	 * The total is price times number: a price of 30 with a count of 4 shows 120. coinIcon is a
	 * drawable resource id used as given, and the image view shows the currency, not the item.
	 */
	public void setItem(PlayerState item, int number, int price, int coinIcon)
	{
		ItemDefinition info = item.getEntry();

		itemNameLabel.setText(StringFormatter.format(getContext().getString(R.string.Shop_Buyensure), info.getName(), number));

		itemImage.setImageResource(coinIcon);
		countLabel.setText(String.valueOf(price * number));
	}

	public void onClick(View v)
	{
		GameSoundManager.playDefaultSound();
		switch (v.getId())
		{
			case R.id.btnCancel:
			{
				dismiss();
				break;
			}
			case R.id.btnConfirmBuy:
			{
				// The listener runs first, so the purchase request it sends goes out while the
				// dialog is still showing; only then is the dialog closed.
				confirmListener.onClick(v);
				dismiss();
				break;
			}
		}
	}
}
