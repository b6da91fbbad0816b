/*
 * Orders item stacks so that three specific item ids come first, in a fixed order, and treats
 * every other pair as equal.
 */
package com.melrolio.dragon.net.handler;

import java.util.Comparator;

import com.melrolio.dragon.model.ItemStack;

class ItemOrderComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		return compareItems((ItemStack) o1, (ItemStack) o2);
	}

	public int compareItems(ItemStack a, ItemStack b) {
		int result = 0;
		int aItem = a.getItemId();
		int bItem = b.getItemId();
		// Equal ids, and pairs where neither id is one of the three, compare as 0, so the stable
		// sort keeps their order; for example 800302 against 5 gives -1.
		if (aItem != bItem) {
			if (aItem == 800901) {
				result = -1;
			} else if (bItem == 800901) {
				result = 1;
			} else if (aItem == 801001) {
				result = -1;
			} else if (bItem == 801001) {
				result = 1;
			} else if (aItem == 800302) {
				result = -1;
			} else if (bItem == 800302) {
				result = 1;
			}
		}
		return result;
	}
}
