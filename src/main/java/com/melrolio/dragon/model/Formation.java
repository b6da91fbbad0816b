package com.melrolio.dragon.model;

public class Formation {

	private PlayerStats[] slots;
	
	public void setSlot(PlayerStats unit, int slot) {
		slots[slot] = unit;
	}
	
	public PlayerStats[] getSlots() {
		return slots;
	}

	public static int slotCount = 0;
	
	/**
	 * There are only two slots. A setSlot index outside 0..1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Formation() {
		slots = new PlayerStats[2];
		// one more row; TreeMainActivity resets the count before a rebuild
		slotCount++;
	}
}
