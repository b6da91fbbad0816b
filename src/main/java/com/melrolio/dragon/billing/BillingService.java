package com.melrolio.dragon.billing;

import android.content.Context;

import com.android.vending.billing.MarketBillingService;
import com.melrolio.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends requests to the store's in-app billing service and hands its answers to BillingNotifier.
 * The answers come later, on the UI thread.
 */
public class BillingService implements MarketBillingService.Listener {
	private static final String TAG = "BillingService.java";
	private static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";

	private Context context;
	/** Request id to the request that is waiting for its answer. */
	private final HashMap<Long, Object> sentRequests = new HashMap<Long, Object>();

	public void bind(Context context) {
		this.context = context;
	}

	public void unbind() {
		context = null;
		sentRequests.clear();
	}

	/**
	 * @return false if the service can't be reached; the answer itself comes through
	 *         BillingListener.onBillingSupported
	 */
	public boolean isBillingSupported() {
		return send(CHECK_BILLING_SUPPORTED, null, null, CHECK_BILLING_SUPPORTED);
	}

	public boolean requestPurchase(String sku, String payload) {
		return send("REQUEST_PURCHASE", sku, payload, new BillingPurchase(sku, payload));
	}

	public void restoreTransactions() {
		send("RESTORE_TRANSACTIONS", null, null, new RestoreInfo());
	}

	private boolean send(String request, String itemId, String payload, Object pending) {
		if (context == null) {
			Logger.log(TAG, "not bound, " + request + " not sent");
			return false;
		}
		sentRequests.put(MarketBillingService.sendBillingRequest(context, request, itemId, payload, this), pending);
		return true;
	}

	public void onResponseCode(long requestId, int responseCode) {
		Object request = sentRequests.remove(requestId);
		ResponseCode code = ResponseCode.values()[responseCode];
		if (request instanceof BillingPurchase) {
			BillingNotifier.purchaseStatus((BillingPurchase) request, code);
		} else if (request instanceof RestoreInfo) {
			BillingNotifier.restoreResponse((RestoreInfo) request, code);
		} else if (request != null) {
			BillingNotifier.billingSupported(code == ResponseCode.RESULT_OK);
		}
	}

	/** Each order of the store's signed data is one item bought, sold back or refunded. */
	public void onPurchaseStateChanged(String signedData, String signature) {
		try {
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				BillingNotifier.purchaseStateChanged(PurchaseState.values()[order.getInt("purchaseState")],
						order.getString("productId"), 1, order.getLong("purchaseTime"),
						order.getString("orderId"), order.optString("developerPayload", null), signedData,
						signature);
			}
		} catch (JSONException e) {
			Logger.log(TAG, "Can not parse the purchase", e);
		}
	}
}
