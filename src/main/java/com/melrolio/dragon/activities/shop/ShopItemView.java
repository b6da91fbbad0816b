/*
 * Grid cell for one shop entry, showing an image button, name, price, currency icon and discount
 * tag. bindItem picks the price field, icon and discount percent according to the static
 * displayType, which ShopMainActivity sets when a tab is chosen. Because displayType is static,
 * every cell and BuyDialog's preview follow the current tab. The list template calls updateView,
 * which casts the row object and binds it; subclasses pass their own layout and reuse setupView.
 */
package com.melrolio.dragon.activities.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.CurrencyType;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.NodeKind;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.dragon.ui.DiscountTag;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.extendui.FadableImgButton;
import com.melrolio.util.Logger;

public class ShopItemView extends ListItemViewTemplate
{
	// The display type among all the subclass of this.
	public static NodeKind displayType = NodeKind.Hot;

	private FadableImgButton itemButton = null;
	private TextView priceLabel = null;
	private TextView nameLabel = null;

	private ImageView coinIcon = null;
	DiscountTag discountTag;

	public ShopItemView(Context context)
	{
		this(context, R.layout.shop_item);
	}

	/**
	 * setupView runs during construction and finds views by id, so any layout passed here must
	 * contain btnItem, labelPrice, labelName, imgCoinIcon and discount.
	 */
	protected ShopItemView(Context context, int layoutID)
	{
		super(context, layoutID);

		setupView();
	}

	public ShopItemView(Context context, AttributeSet attrs)
	{
		this(context, attrs, R.layout.shop_item);
	}

	protected ShopItemView(Context context, AttributeSet attrs, int layoutID)
	{
		super(context, attrs, layoutID);

		setupView();
	}

	public void bindItem(PlayerState item)
	{
		ItemDefinition itemDef = item.getEntry();

		itemButton.setImageResource(itemDef.getValue());

		Logger.debug("ShopItemView.java", "trace40,coin:%d,money:%d,exploit:%d", item.getCashCoins(), item.getFreeCoins(), item.getPower());

		// In Hot the currency is resolved per entry, so cells in one tab can show different coins.
		// Leaf shows getScore as the price and leaves the discount tag untouched.
		switch (displayType)
		{
			case Hot:
			{
				CurrencyType coinType = PlayerState.resolveCoinType(item);
				
				if (coinType == CurrencyType.FreeCoin)
				{
					coinIcon.setImageResource(R.drawable.info_icon2);
					priceLabel.setText(String.valueOf(item.getFreeCoins()));
					discountTag.setPercent(item.getCapacityA());
				}
				else
				{
					coinIcon.setImageResource(R.drawable.info_icon1);
					priceLabel.setText(String.valueOf(item.getCashCoins()));
					discountTag.setPercent(item.getCapacityB());
				}
				break;
			}
			case Normal:
			{
				coinIcon.setImageResource(R.drawable.info_icon1);
				priceLabel.setText(String.valueOf(item.getCashCoins()));
				discountTag.setPercent(item.getCapacityB());
				break;
			}
			case ExploitOnly:
			{
				coinIcon.setImageResource(R.drawable.icon1500);
				priceLabel.setText(String.valueOf(item.getPower()));
				discountTag.setPercent(item.getCapacityC());
				break;
			}
			case Leaf:
			{
				coinIcon.setImageResource(R.drawable.icon08);
				priceLabel.setText(String.valueOf(item.getScore()));
				break;
			}
		}

		nameLabel.setText(itemDef.toString());
	}

	public void updateItem(PlayerState item, IListItemActionListener l, int position)
	{
		// The row item, listener and position are stored in the template first, then the views are
		// refreshed.
		super.updateView(item, l, position);
		bindItem(item);
	}

	@Override
	protected void setupView()
	{
		itemButton = (FadableImgButton) findViewById(R.id.btnItem);
		// The template itself, passed as this, receives the button's clicks.
		itemButton.setOnClickListener(this);

		priceLabel = (TextView) findViewById(R.id.labelPrice);
		nameLabel = (TextView) findViewById(R.id.labelName);

		coinIcon = (ImageView) findViewById(R.id.imgCoinIcon);

		discountTag = (DiscountTag) findViewById(R.id.discount);
	}

	@Override
	public void updateView(Object item, IListItemActionListener l, int position)
	{
		updateItem((PlayerState) item, l, position);
	}
}
