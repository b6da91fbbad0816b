package com.melrolio.dragon.billing;

/**
 * A purchase request: the product id and the developer payload.
 */
public class BillingPurchase {
	public final String sku;
	public final String payload;

	BillingPurchase(String sku, String payload) {
		this.sku = sku;
		this.payload = payload;
	}
}
