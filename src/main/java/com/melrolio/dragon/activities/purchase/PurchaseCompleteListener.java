/*
 * Handles the click on the purchase-success dialog by showing the progress bar and sending action
 * 1201; the activity finishes when that action's reply is received.
 */
package com.melrolio.dragon.activities.purchase;

import android.view.View;

import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.ui.ICustomDialogListener;
import com.melrolio.ui.ProgressBarHelper;

/**
 * 购买成功后，重新获取服务器端的数据。
 */
class PurchaseCompleteListener implements ICustomDialogListener{	
	final PurchaseMainActivity activity;
	
	PurchaseCompleteListener(PurchaseMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDialogClick(View view) {	
		ProgressBarHelper.show(activity);
		ActionDispatcher.sendActionWithArgs(activity, 1201);
	}
}
