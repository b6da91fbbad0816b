package com.android.vending.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's in-app billing service (Android Market in-app billing v2,
 * com.android.vending.billing). No network. Billing is supported; a purchase request ends not
 * purchased (RESULT_USER_CANCELED) unless test code has called setPaid(true): then it ends
 * RESULT_OK and the purchase is reported as the store's signed data (JSON with "orders") and a
 * signature (empty: the stand-in signs nothing). Restoring transactions replays nothing. Every
 * answer reaches the listener on the UI thread, after the request has returned.
 */
public final class MarketBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** The answers that the store sends back (v2 RESPONSE_CODE and PURCHASE_STATE_CHANGED). */
    public interface Listener {
        void onResponseCode(long requestId, int responseCode);

        void onPurchaseStateChanged(String signedData, String signature);
    }

    private static boolean paid;
    private static long lastRequestId;

    private MarketBillingService() {
    }

    /** For test code only: whether purchases end paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Sends a request: "CHECK_BILLING_SUPPORTED", "REQUEST_PURCHASE" (itemId, developerPayload)
     * or "RESTORE_TRANSACTIONS".
     *
     * @return the request id that the answer carries
     */
    public static synchronized long sendBillingRequest(Context context, String request, String itemId,
            String developerPayload, Listener listener) {
        long requestId = ++lastRequestId;
        int responseCode = RESULT_OK;
        String signedData = null;
        if ("REQUEST_PURCHASE".equals(request)) {
            if (paid) {
                signedData = purchase(context, requestId, itemId, developerPayload);
            } else {
                responseCode = RESULT_USER_CANCELED;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Answer(listener, requestId, responseCode, signedData));
        return requestId;
    }

    private static String purchase(Context context, long requestId, String itemId, String developerPayload) {
        try {
            JSONObject order = new JSONObject();
            order.put("notificationId", "notification-" + requestId);
            order.put("orderId", "order-" + requestId);
            order.put("packageName", context.getPackageName());
            order.put("productId", itemId);
            order.put("purchaseTime", System.currentTimeMillis());
            order.put("purchaseState", 0);
            order.put("developerPayload", developerPayload);
            return new JSONObject().put("nonce", requestId).put("orders", new JSONArray().put(order)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class Answer implements Runnable {
        private final Listener listener;
        private final long requestId;
        private final int responseCode;
        private final String signedData;

        Answer(Listener listener, long requestId, int responseCode, String signedData) {
            this.listener = listener;
            this.requestId = requestId;
            this.responseCode = responseCode;
            this.signedData = signedData;
        }

        public void run() {
            listener.onResponseCode(requestId, responseCode);
            if (signedData != null) {
                listener.onPurchaseStateChanged(signedData, "");
            }
        }
    }
}
