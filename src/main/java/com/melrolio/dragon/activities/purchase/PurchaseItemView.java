/*
 * List row for one purchasable product. bindItem copies fields of a LocalizedStrings entry into
 * the icon, coin, price and description views, alternates the row background by position, and
 * toggles a discount tag. Both the buy button and the row itself use this view as their click
 * listener.
 */
package com.melrolio.dragon.activities.purchase;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.LocalizedStrings;
import com.melrolio.dragon.ui.DiscountTag;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class PurchaseItemView extends ListItemViewTemplate{

	private ImageView iconView;
	private TextView coinText;
	private TextView priceText;
	private TextView descText;
	private DiscountTag discountTag;
	private Button buyButton = null;
	private ViewGroup itemLayout = null;
	
	protected PurchaseItemView(Context context) {
		super(context, R.layout.purchase_list_item);
		
		setupView();
	}

	public void bindItem(LocalizedStrings itemData, IListItemActionListener listener, int position) {
		super.updateView(itemData, listener, position);
		
		// The value from getSortOrder is used as a drawable resource id, and getWidth supplies the
		// number shown in the coin text.
		iconView.setImageResource(itemData.getSortOrder());
		coinText.setText(String.valueOf(itemData.getWidth()));
		priceText.setText(itemData.getTip());
		
		descText.setText(itemData.getLocalizedText());
		
		/**
		 * Set background for item view
		 */
		if (position % 2 == 0) {
			itemLayout.setBackgroundResource(0);
		}
		else {
			itemLayout.setBackgroundResource(R.drawable.friend_listbg);
		}
		
		// Both branches set the tag and the colour, so a second bind on the same view keeps
		// nothing from an earlier item. A getHeight of 0 or less clears the tag with null and
		// greys the description.
		if (itemData.getHeight() > 0) {
			discountTag.setText(itemData.getLabel());
			descText.setTextColor(getContext().getResources().getColor(R.color.red_highlight));
		}
		else {
			discountTag.setText(null);
			descText.setTextColor(getContext().getResources().getColor(R.color.gray_disable));
		}
	}

	@Override
	protected void setupView() {
		iconView = (ImageView) findViewById(R.id.iapIcon);
		coinText = (TextView) findViewById(R.id.iapCoin);
		priceText = (TextView) findViewById(R.id.iapPrice);
		descText = (TextView) findViewById(R.id.iapDesc);
		discountTag = (DiscountTag) findViewById(R.id.iapDiscount);
		buyButton = (Button) findViewById(R.id.btnBuy);
		buyButton.setOnClickListener(this);
		
		itemLayout = (ViewGroup) findViewById(R.id.layoutItem);

		setOnClickListener(this);
	}

	@Override
	public void updateView(Object itemData, IListItemActionListener listener, int position) {
		// An item of any other type fails this cast with a ClassCastException.
		bindItem((LocalizedStrings)itemData, (IListItemActionListener)listener, position);
	}

}
