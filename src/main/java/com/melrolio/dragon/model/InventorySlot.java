/*
 * Holds one inventory entry: its CurrencyType item, quantity, level and durability. The numbers
 * start at 0 and the item at null, and level can be set but has no getter.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.CurrencyType;

public class InventorySlot {

	private int quantity;
	private int level;
	private CurrencyType item;
	private int durability;

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setItem(CurrencyType item) {
		this.item = item;
	}

	public CurrencyType getItem() {
		return item;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getDurability() {
		return durability;
	}

	public void setDurability(int durability) {
		this.durability = durability;
	}

}
