/*
 * A dialog that shows a PvE reward and offers to take it or retry the spin. The constructor
 * inflates the layout and binds the views, and setRewardInfo fills in the reward and stores the
 * caller's listener. Each of the two buttons closes the dialog before passing the click to that
 * listener.
 */
package com.melrolio.dragon.activities.pveresult;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.FadableImgButton;

public class PveResultRewardConfirmDialog extends DragonBaseDialog implements View.OnClickListener 
{
	public PveResultRewardConfirmDialog(Activity owner) 
	{
		super(owner);
		setContentView(R.layout.pve_result_reward_confirm_dialog);
		bindViews();
	}
	
	private void bindViews()
	{
		retrySpinButton = (GeneralButton)findViewById(R.id.btnRetrySpin);
		retrySpinButton.setOnClickListener(this);
		getButton = (GeneralButton)findViewById(R.id.btnGet);
		getButton.setOnClickListener(this);
		itemButton = (FadableImgButton)findViewById(R.id.btnItem);
		// Icon and count start hidden and only appear once setRewardInfo runs.
		itemButton.setVisibility(View.INVISIBLE);
		countLabel = (TextView)findViewById(R.id.labelCount);
		countLabel.setVisibility(View.INVISIBLE);
		itemNameLabel = (TextView)findViewById(R.id.itemName);
	}

	/**
	 * The count label shows the stack's getPosition() value, and the name label formats the
	 * definition's toString() into the retry message. Call this before a button is tapped, since
	 * onClick calls the listener stored here.
	 */
	public void setRewardInfo(ItemStack item, View.OnClickListener listener)
	{
		this.listener = listener;
		itemButton.setVisibility(View.VISIBLE);
		countLabel.setVisibility(View.VISIBLE);
		itemButton.setImageResource(item.getDefinition().getValue());
		countLabel.setText(String.valueOf(item.getPosition()));
		itemNameLabel.setText(DragonApp.getFormattedString(R.string.PveResult_RetryMsg_2,
				item.getDefinition().toString()));
	}

	
	@Override
	public void onClick(View v) 
	{
		GameSoundManager.playDefaultSound();
		switch (v.getId())
		{
			case R.id.btnRetrySpin:
				// The listener receives the clicked view, so it tells retry from get by the view's
				// id.
				dismiss();
				listener.onClick(v);
				break;
			case R.id.btnGet:
				dismiss();
				listener.onClick(v);
				break;
			default:
				break;
		}
	}
	
	private GeneralButton retrySpinButton = null;
	private GeneralButton getButton = null;
	private FadableImgButton itemButton = null;
	private TextView  countLabel = null;
	private TextView itemNameLabel;
	private View.OnClickListener listener = null;
}
