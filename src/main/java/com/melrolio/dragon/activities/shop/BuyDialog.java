/*
 * First-step purchase dialog: it shows the item preview, its name and level text, and lets the
 * player choose a count with a seek bar or the minus and plus buttons. On confirm it closes and
 * passes the item and the seek bar's count to the BuyCountListener given in setItem. In
 * ShopMainActivity that listener opens the confirmation dialog. confirmButton and buyNumLabel are
 * package-visible so that BuyNumberSeekListener can update them as the count moves.
 */
package com.melrolio.dragon.activities.shop;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class BuyDialog extends DragonBaseDialog implements View.OnClickListener
{
	GeneralButton confirmButton = null;
	private GeneralButton cancelButton = null;

	private ShopItemView itemView = null;

	private TextView nameLabel = null;
	private TextView descLabel = null;
	
	TextView buyNumLabel = null;
	
	private FadableImgButton decButton = null;
	private FadableImgButton incButton = null;

	private SeekBar numberSeekBar = null;

	private PlayerState item = null;

	private BuyCountListener listener = null;

	public BuyDialog(Activity activity)
	{
		super(activity);

		setContentView(R.layout.shop_buy_dialog);
		initViews();
	}

	private void initViews()
	{
		confirmButton = (GeneralButton) findViewById(R.id.btnConfirmBuy);
		confirmButton.setOnClickListener(this);

		cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);

		itemView = (ShopItemView) findViewById(R.id.itemView);

		// The shop cell layout's own name label is hidden; the name appears in labelName2 instead.
		itemView.findViewById(R.id.labelName).setVisibility(View.GONE);

		buyNumLabel = (TextView) findViewById(R.id.labelBuyNum);

		nameLabel = (TextView) findViewById(R.id.labelName2);
		descLabel = (TextView) findViewById(R.id.labelDesc);

		
		decButton = (FadableImgButton)findViewById(R.id.btnDec);
		decButton.setOnClickListener(this);
		
		incButton = (FadableImgButton)findViewById(R.id.btnInc);
		incButton.setOnClickListener(this);
		
		numberSeekBar = (SeekBar) findViewById(R.id.seekBuyNum);
	}

	/**
	 * Must be called after construction and before any button is pressed, since onClick reads item
	 * and listener.
	 */
	public void setItem(PlayerState item, BuyCountListener listener)
	{
		this.listener = listener;

		this.item = item;
		ItemDefinition info = item.getEntry();

		Logger.debug("ShopBuyDialog.java", "itemInfo.getItemName():%1$s", info.getName());

		nameLabel.setText(info.toString());
		StringFormatter.setTextSafe(descLabel, info.getLevel());

		itemView.bindItem(item);

		// The count ranges up to getTier(). The change listener is attached before progress is set
		// to 1, so buyNumLabel shows the starting count.
		numberSeekBar.setMax(info.getTier());

		//Customize the progress bar shows the number.
		numberSeekBar.setOnSeekBarChangeListener(new BuyNumberSeekListener(this));
		numberSeekBar.setProgress(1);
	}

	public void onClick(View v)
	{
		GameSoundManager.playDefaultSound();
		switch (v.getId())
		{
			// Stepping goes through the seek bar, so the same range and label update apply as for
			// dragging. SeekBar keeps progress within 0..max, and the seek listener lifts 0 back
			// to 1.
			case R.id.btnDec:
				numberSeekBar.incrementProgressBy(-1);
				break;
			case R.id.btnInc:
				numberSeekBar.incrementProgressBy(1);
				break;
			case R.id.btnCancel:
			{
				dismiss();
				break;
			}
			case R.id.btnConfirmBuy:
			{
				// The count is read after dismiss; the seek bar still holds its last value.
				dismiss();
				listener.buy(item, numberSeekBar.getProgress());

				break;
			}
		}
	}
}
