/*
 * A modal dialog that tells the player about a pet item from a PvE result. The constructor stores
 * the stack, onCreate inflates the layout and fills it from that stack, and tapping OK closes the
 * dialog.
 */
package com.melrolio.dragon.activities.pveresult;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.extendui.FadableImgButton;

public class PveResultPetDialog extends DragonBaseDialog implements View.OnClickListener
{

	public PveResultPetDialog(Activity owner, ItemStack item)
	{
		super(owner);
		this.item = item;
	}

	@Override
	public void onClick(View v)
	{
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pve_result_pet_dialog);
		bindViews();
	}
	
	/**
	 * Runs from onCreate, after the constructor has stored item, so the stack is set here. The
	 * message inserts the item's title string, looked up by item id in ItemDefinition.titleResIds,
	 * and the icon uses the definition's getValue() as a drawable resource.
	 */
	private void bindViews()
	{
		findViewById(R.id.btnOk).setOnClickListener(this);
		TextView contentText = (TextView)findViewById(R.id.labelContent);
		FadableImgButton itemButton = (FadableImgButton)findViewById(R.id.itemIcon);
		
		contentText.setText(DragonApp.getFormattedString(R.string.PveResult_Petmsg,
				DragonApp.getStringById(ItemDefinition.titleResIds.get(item.getItemId()))));
		itemButton.setImageResource(item.getDefinition().getValue());
	}
	
	private ItemStack item;

}
