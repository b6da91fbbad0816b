/*
 * Renders one training option row and reports taps to the listener given to showOption, with the
 * row's index as the position. The eyrie activity creates a fresh row for each option on every
 * redraw, so showOption is the only place the row's contents are set. The select mark is the only
 * part that depends on the activity's choice.
 */
package com.melrolio.dragon.activities.dragoneyrie;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.TrainOption;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

/**
 * One training option of 11702: minutes, exp gained and price with its currency icon. The chosen
 * option shows its select mark.
 */
public class TrainOptionItemView extends ListItemViewTemplate {

	private TextView timeLabel = null;
	private TextView expLabel = null;
	private TextView priceLabel = null;
	private ImageView currencyImage = null;
	private ImageView selectImage = null;

	public TrainOptionItemView(Context context) {
		super(context, R.layout.dragoneyrie_option_item);
		setupView();
	}

	@Override
	protected void setupView() {
		timeLabel = (TextView) findViewById(R.id.labelTime);
		expLabel = (TextView) findViewById(R.id.labelExp);
		priceLabel = (TextView) findViewById(R.id.labelPrice);
		currencyImage = (ImageView) findViewById(R.id.imgCurrency);
		selectImage = (ImageView) findViewById(R.id.imgSelect);
		setOnClickListener(this);
	}

	public void showOption(TrainOption option, IListItemActionListener listener, int position,
			boolean selected) {
		// Hands the option, listener and position to the template, as EyrieSlotView does for its
		// slot.
		updateView(option, listener, position);
		// The minutes, exp and price labels take getMin, getMax and getStep, and the currency icon
		// comes from the option's unit.
		timeLabel.setText(getContext().getString(R.string.Eyrie_Train_Minutes, option.getMin()));
		expLabel.setText(getContext().getString(R.string.Eyrie_Train_Exp, option.getMax()));
		priceLabel.setText(String.valueOf(option.getStep()));
		currencyImage.setImageResource(option.getUnit().getIconRes());
		// INVISIBLE rather than GONE keeps the row's layout the same whether or not it is chosen.
		selectImage.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
	}
}
