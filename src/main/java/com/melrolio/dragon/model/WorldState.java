package com.melrolio.dragon.model;

/**
 * Revive state of the current PvE battle: the server's revive check (CHECK, REVIVE_ITEM,
 * FORCE_COST) and the revive-card cost worked out from the map name at battle start.
 */
public class WorldState {

	private int check;
	private int reviveItem;
	private int forceCost;
	private int reviveCost;

	public void setCheck(int check) {
		this.check = check;
	}

	// the check is the key the server gave for this revive
	public int getReviveKey() {
		return check;
	}

	public int getOwnedCount() {
		return reviveItem;
	}

	public void setReviveItem(int reviveItem) {
		this.reviveItem = reviveItem;
	}

	public void setForceCost(int forceCost) {
		this.forceCost = forceCost;
	}

	public int getReviveCost() {
		return reviveCost;
	}

	public void setReviveCost(int reviveCost) {
		this.reviveCost = reviveCost;
	}
}
