/*
 * Currency kinds; ItemDefinition prices and currencies default to FreeCoin.
 */
package com.melrolio.dragon.model;

public enum CurrencyType {
	FreeCoin, CashCoin, Exploit, Leaf
}
