package com.melrolio.dragon.billing;

/**
 * State of a purchase, in the order of the store's purchaseState codes.
 */
public enum PurchaseState {
	PURCHASED, CANCELED, REFUNDED
}
