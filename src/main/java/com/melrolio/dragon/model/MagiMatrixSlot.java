/*
 * Stores a slot's id, level and equipped flag, tagged with EntityType.MagiMatrixSlotEntity through
 * the Entity constructor.
 */
package com.melrolio.dragon.model;

public class MagiMatrixSlot extends Entity {
	private int slotId;
	private int level;
	/**
	 * Plain field, so a new slot reads as not equipped until setEquipped(true) is called.
	 */
	private boolean equipped;
	private boolean locked = false;
	private float rate = 0;
	
	private DragonEntity item = null;
	
	public MagiMatrixSlot() {
		super(EntityType.MagiMatrixSlotEntity);
	}
	
	public int getSlotId() {
		return slotId;
	}

	public void setSlotId(int slotId) {
		this.slotId = slotId;
	}

	public void setEquipped(boolean equipped) {
		this.equipped = equipped;
	}
	
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isEquipped() {
		return equipped;
	}
}
