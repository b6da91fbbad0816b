package com.melrolio.dragon.billing;

/**
 * A request to restore the past transactions.
 */
public class RestoreInfo {
}
