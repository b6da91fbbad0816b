/*
 * Keeps the set of billing listeners and turns each billing answer into one BillingNotice per
 * listener, posted to that listener's own handler. Registration and the copy taken for delivery
 * share the class lock.
 */
package com.melrolio.dragon.billing;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Hands the billing answers to the registered listeners. Adding a listener twice keeps one entry.
 */
public class BillingNotifier {
	/**
	 * Insertion order is kept, so listeners are posted to in the order they were added.
	 */
	private static final LinkedHashSet<BillingListener> listeners = new LinkedHashSet<BillingListener>();

	public static synchronized void addListener(BillingListener listener) {
		listeners.add(listener);
	}

	public static synchronized void removeListener(BillingListener listener) {
		listeners.remove(listener);
	}

	static void billingSupported(boolean supported) {
		post(BillingNotice.SUPPORTED, null, null, supported, null);
	}

	static void purchaseStatus(BillingPurchase request, ResponseCode responseCode) {
		post(BillingNotice.PURCHASE_STATUS, request, responseCode, false, null);
	}

	static void restoreResponse(RestoreInfo request, ResponseCode responseCode) {
		post(BillingNotice.RESTORE, request, responseCode, false, null);
	}

	static void purchaseStateChanged(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String orderId, String developerPayload, String signedData, String signature) {
		post(BillingNotice.STATE_CHANGED, null, null, false, new Object[] { purchaseState, itemId,
				quantity, purchaseTime, orderId, developerPayload, signedData, signature });
	}

	private static void post(int kind, Object request, ResponseCode responseCode, boolean supported,
			Object[] order) {
		ArrayList<BillingListener> targets;
		synchronized (BillingNotifier.class) {
			// Delivery uses a copy taken under the lock, so adding or removing listeners meanwhile
			// does not disturb the loop, and the lock is not held while posting.
			targets = new ArrayList<BillingListener>(listeners);
		}
		for (BillingListener listener : targets) {
			// Notices only queue here; the callbacks run later on each handler's looper.
			listener.handler.post(new BillingNotice(listener, kind, request, responseCode, supported, order));
		}
	}
}
