/*
 * Bridges billing callbacks into the purchase screen. A support check sets the activity's
 * billingSupported flag and, when billing is supported, lets the activity restore transactions. A
 * completed purchase shows the progress bar and forwards the purchase details as action 1716,
 * whose reply the activity handles. A successful restore stores a preference flag that the
 * activity reads to skip later restores.
 */
package com.melrolio.dragon.activities.purchase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

import com.melrolio.dragon.R;
import com.melrolio.dragon.billing.BillingListener;
import com.melrolio.dragon.billing.BillingPurchase;
import com.melrolio.dragon.billing.PurchaseState;
import com.melrolio.dragon.billing.RestoreInfo;
import com.melrolio.dragon.billing.ResponseCode;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.ui.ProgressBarHelper;

class PurchaseBillingListener extends BillingListener {
	
	final PurchaseMainActivity activity;
	
	public PurchaseBillingListener(PurchaseMainActivity activity, Handler handler) {
		super(activity, handler);
		
		this.activity = activity;
	}

	@Override
	public void onBillingSupported(boolean supported) {
        // Transactions are restored only when billing is supported. billingSupported is the flag
        // buyItem checks before it sends any purchase request.
        if (supported) {
        	activity.initializeBillingDb(); 
            activity.billingSupported = true;
        } 
        else {
            activity.billingSupported = false;
            activity.showMessage(activity.getString(R.string.billing_not_supported_message));
        }
	}
	
	/**
	 * 通知本地购买成功了，开始从服务器上发送交易额到服务器端保存。
	 */
	@Override
	public void onPurchaseStateChanged(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload, String orderId, String notificationId, String productId) {
		// Other purchase states are ignored. The progress bar shown here is hidden by the activity
		// when the reply to action 1716 arrives.
		if (purchaseState == PurchaseState.PURCHASED) {
			ProgressBarHelper.show(activity);
			ActionDispatcher.sendActionWithArgs(activity, 1716,
					itemId, quantity, developerPayload, notificationId, productId);			
		}
	}
	
    @Override
    public void onPurchaseStatus(BillingPurchase data, ResponseCode responseCode) {

    	if (responseCode == ResponseCode.RESULT_OK) {
    	}
    	else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
    	}
    }
    
    @Override
    public void onRestoreResponse(RestoreInfo info, ResponseCode responseCode) {

        if (responseCode == ResponseCode.RESULT_OK) {
            // These are the same per-activity preferences that initializeBillingDb reads, so once
            // this flag is stored, restoreTransactions is not called again.
            SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
            Editor edit = prefs.edit();
            
            edit.putBoolean("dragon_purchase_db_initialized", true);
            edit.commit();
        }
    }
}
