/*
 * Carries one billing answer to one listener. When run on that listener's handler, it calls the
 * matching callback.
 */
package com.melrolio.dragon.billing;

/**
 * One billing answer for one listener, run on the listener's handler.
 */
class BillingNotice implements Runnable {
	static final int SUPPORTED = 0;
	static final int PURCHASE_STATUS = 1;
	static final int RESTORE = 2;
	/**
	 * The kind picks which fields run() reads: supported for SUPPORTED, request and responseCode
	 * for the status and restore kinds, and order for STATE_CHANGED.
	 */
	static final int STATE_CHANGED = 3;

	private final BillingListener listener;
	private final int kind;
	private final Object request;
	private final ResponseCode responseCode;
	private final boolean supported;
	private final Object[] order;

	BillingNotice(BillingListener listener, int kind, Object request, ResponseCode responseCode,
			boolean supported, Object[] order) {
		this.listener = listener;
		this.kind = kind;
		this.request = request;
		this.responseCode = responseCode;
		this.supported = supported;
		this.order = order;
	}

	public void run() {
		switch (kind) {
		case SUPPORTED:
			listener.onBillingSupported(supported);
			break;
		case PURCHASE_STATUS:
			listener.onPurchaseStatus((BillingPurchase) request, responseCode);
			break;
		case RESTORE:
			listener.onRestoreResponse((RestoreInfo) request, responseCode);
			break;
		case STATE_CHANGED:
			// order holds the eight state-change arguments in parameter order; the Integer and
			// Long unbox into the int and long parameters.
			listener.onPurchaseStateChanged((PurchaseState) order[0], (String) order[1],
					(Integer) order[2], (Long) order[3], (String) order[4], (String) order[5],
					(String) order[6], (String) order[7]);
			break;
		}
	}
}
