package com.melrolio.dragon.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Hears the billing answers, on the UI thread through its handler, while it is registered with
 * BillingNotifier.
 */
public abstract class BillingListener {
	final Activity activity;
	final Handler handler;

	public BillingListener(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	/**
	 * A purchase changed state. orderId, signedData and signature are what the server checks.
	 */
	public abstract void onPurchaseStateChanged(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String orderId, String developerPayload, String signedData, String signature);

	public abstract void onPurchaseStatus(BillingPurchase request, ResponseCode responseCode);

	public abstract void onRestoreResponse(RestoreInfo request, ResponseCode responseCode);
}
