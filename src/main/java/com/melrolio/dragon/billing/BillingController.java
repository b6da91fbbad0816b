package com.melrolio.dragon.billing;

import android.app.Activity;

/**
 * Keeps the purchase screen's link to billing for its lifetime; release() ends it when the
 * screen is destroyed.
 */
public class BillingController {
	private Activity activity;

	public BillingController(Activity activity) {
		this.activity = activity;
	}

	public void release() {
		activity = null;
	}
}
