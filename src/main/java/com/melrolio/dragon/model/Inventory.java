/*
 * Holds slot counts and an untyped list of ItemStack entries; lookups scan the list in order by
 * definition id. A null list, the initial state, makes findItem return null and the counts return
 * zero.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class Inventory {

	private int maxSlots, usedSlots;
	private ArrayList items;
	
	public int getMaxSlots() {
		return maxSlots;
	}

	public int countOf(ItemStack item) {
		return countOfType(item.getDefinition().getId());
	}
	
	public void setMaxSlots(int maxSlots) {
		this.maxSlots = maxSlots;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public int getUsedSlots() {
		return usedSlots;
	}

	public void setUsedSlots(int usedSlots) {
		this.usedSlots = usedSlots;
	}

	public ItemStack findItem(int id)
	{
		if (items != null) {
			for (Object obj : items) {
				ItemStack st = (ItemStack)obj;
				if (st.getDefinition().getId() == id)
					return st;
			}
		}
		return null;
	}

	public ArrayList<ItemStack> getItems() {
		return items;
	}

	/**
	 * Sums getPosition over every entry whose definition id matches, so several stacks of one item
	 * add up; for example, stacks holding 3 and 5 give 8.
	 */
	public int countOfType(int itemID)
	{
		int count = 0;
		if (items != null) {
			for (Object obj : items) {
				ItemStack st = (ItemStack)obj;
				if (st.getDefinition().getId() == itemID)
					count += st.getPosition();
			}
		}
		return count;
	}
	
	public Inventory() {
		maxSlots = usedSlots = 0;
		items = null;
	}
}
