/*
 * Dialog that lists a fixed set of three reward stacks, each rendered as a warehouse item row. The
 * same stacks are also joined into a text label, and the close button dismisses the dialog.
 */
package com.melrolio.dragon.activities.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.activities.warehouse.WarehouseItemView;
import com.melrolio.dragon.ui.DragonBaseDialog;

public class PurchaseGiftDialog extends DragonBaseDialog implements View.OnClickListener {
	
	private LinearLayout itemList;
	private TextView gotItemsLabel;
	private Button closeButton;
	
	/**
	 * The three stacks are fixed when the dialog is constructed and are shown unchanged every time
	 * it is created.
	 */
	private ItemStack rewardOne = ItemStack.create(801701, 1);
	private ItemStack rewardTwo = ItemStack.create(800201, 20000);
	private ItemStack rewardThree = ItemStack.create(800601, 1);
	
	public PurchaseGiftDialog(Activity ownerActivity) {
		super(ownerActivity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.purchase_gift_dialog);
		
		// Views are bound only after setContentView, because findViewById looks them up in that
		// layout. showRewards needs itemList and gotItemsLabel to be bound first.
		bindViews();
		
		showRewards();
	}

	private void bindViews() {
		itemList = (LinearLayout)findViewById(R.id.itemList);	
		gotItemsLabel = (TextView)findViewById(R.id.gotItems);
		closeButton = (Button)findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
	}
	
	private void showRewards() {
		// The list is cleared first, so running this again does not append a second set of rows.
		itemList.removeAllViews();
		
		itemList.addView(new WarehouseItemView(getContext(), R.layout.warehouse_item, rewardOne));
		itemList.addView(new WarehouseItemView(getContext(), R.layout.warehouse_item, rewardTwo));
		itemList.addView(new WarehouseItemView(getContext(), R.layout.warehouse_item, rewardThree));
		
		// The label text is each stack's string form, joined with a comma and a space.
		gotItemsLabel.setText(rewardOne + ", " + rewardTwo + ", " 
				+ rewardThree);
	}

	@Override
	public void onClick(View view) {
		dismiss();
	}
}
