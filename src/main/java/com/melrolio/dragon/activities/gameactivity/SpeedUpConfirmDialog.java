/*
 * Confirmation dialog that shows a coupon cost with an icon. The constructor inflates its layout,
 * binds both buttons to this dialog and hides the count label. showCost stores the caller's
 * listener and reveals the icon and cost. Confirm dismisses the dialog and forwards the click to
 * that listener, while cancel only dismisses it.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;

public class SpeedUpConfirmDialog extends DragonBaseDialog implements View.OnClickListener {
	private GeneralButton confirmButton=null;
	private GeneralButton cancelButton=null;
	private ImageView itemImage=null;
	private TextView countLabel=null;
	
	public SpeedUpConfirmDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.gameactivity_tree_confirm_speedup_dialog);
		bindViews();
	}

	@Override
	public void onClick(View view) {
		GameSoundManager.playDefaultSound();
		
		switch(view.getId()){
		case R.id.btnCancel:
			dismiss();
			break;
		case R.id.btnConfirmSpeedUp:
			dismiss();
			// The confirm button itself is forwarded, so the caller receives id btnConfirmSpeedUp;
			// TreeMainActivity.onClick matches on that id. confirmListener stays null until
			// showCost runs.
			this.confirmListener.onClick(view);
			break;
		}	
	}
	
	private void bindViews() {
		confirmButton=(GeneralButton)findViewById(R.id.btnConfirmSpeedUp);
		confirmButton.setOnClickListener(this);
		cancelButton=(GeneralButton)findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		itemImage = (ImageView)findViewById(R.id.imgItem);
		countLabel = (TextView)findViewById(R.id.labelCount);
		countLabel.setVisibility(View.INVISIBLE);
	}
	
	private View.OnClickListener confirmListener=null;
	
	/**
	 * Both views are made visible here, undoing the INVISIBLE that bindViews set on the count
	 * label.
	 */
	public void showCost(int couponCost,View.OnClickListener listener){
		confirmListener = listener;
		itemImage.setVisibility(View.VISIBLE);
		countLabel.setVisibility(View.VISIBLE);
		itemImage.setImageResource(R.drawable.info_icon1);
		countLabel.setText(String.valueOf(couponCost));
	}
}
