/*
 * A confirm dialog for retrying a PvE result spin. The constructor inflates the layout and binds
 * both buttons, and setRetryInfo fills the icon and count and stores the caller's listener. Either
 * button closes the dialog and then hands the click on to that listener.
 */
package com.melrolio.dragon.activities.pveresult;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

public class PveResultRetrySpinDialog extends DragonBaseDialog implements View.OnClickListener 
{
	public PveResultRetrySpinDialog(Activity owner) 
	{
		super(owner);
		setContentView(R.layout.pve_result_retry_spin_confirm_dialog);
		bindViews();
	}
	
	private void bindViews()
	{
		confirmButton = (GeneralButton)findViewById(R.id.btnRetrySpinConfirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (GeneralButton)findViewById(R.id.btnRetrySpinCancel);
		cancelButton.setOnClickListener(this);
		itemIcon = (ImageView)findViewById(R.id.imgItem);
		countLabel = (TextView)findViewById(R.id.labelCount);
		// The count stays hidden until setRetryInfo supplies a value.
		countLabel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Call this before the dialog can be tapped, because onClick forwards each button press to the
	 * listener stored here.
	 */
	public void setRetryInfo(int retryCount, View.OnClickListener listener)
	{
		this.listener = listener;
		itemIcon.setVisibility(View.VISIBLE);
		countLabel.setVisibility(View.VISIBLE);
		itemIcon.setImageResource(R.drawable.info_icon1);
		countLabel.setText(String.valueOf(retryCount));
	}

	
	@Override
	public void onClick(View v) 
	{
		GameSoundManager.playDefaultSound();
		switch (v.getId())
		{
		case R.id.btnRetrySpinConfirm:
			// Dismissing first and passing the clicked view lets the listener tell confirm from
			// cancel by the view's id.
			dismiss();
			listener.onClick(v);
			break;
		case R.id.btnRetrySpinCancel:
			dismiss();
			listener.onClick(v);
			break;
		default:
			break;
		}
	}
	
	private GeneralButton confirmButton = null;
	private GeneralButton cancelButton = null;
	private ImageView itemIcon = null;
	private TextView  countLabel = null;
	private View.OnClickListener listener = null;
}
