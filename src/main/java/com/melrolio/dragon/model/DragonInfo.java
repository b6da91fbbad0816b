/*
 * Holds the fixed definition of one dragon kind rather than a single owned dragon: base stats as
 * floats, and rarity, cost, sell price, count limit, evolve level and ordering values as ints,
 * plus a name and lists of skills and evolutions. Each value is only stored and returned, with
 * nothing derived or checked here. The constructor tags the object as EntityType.DragonInfo
 * through Entity.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class DragonInfo extends Entity {
    private int rarity;
    private int baseId;
    private int index;
    /**
     * Base stats are floats, unlike the int stats of DragonEntity; they are kept exactly as set.
     */
    private float attackBase;
    private float defenseBase;
    private float hpBase;
    private float speedBase;
    private float critBase;
    private float dodgeBase;
    private int evolveLevel;
    private int cost;
    private int sellPrice;
    private int maxCount;
    private float expRate;
    private int sortIndex;

    private String name = null;
    /**
     * skillList and evolveList stay null until set, and their getters return the same list that
     * was passed in, so edits through a getter change this definition.
     */
    private ArrayList skillList = null;
    private ArrayList evolveList = null;
	
	public DragonInfo() {
		super(EntityType.DragonInfo);
	}

	public int getRarity() {
		return rarity;
	}

	public void setAttackBase(float attackBase) {
		this.attackBase = attackBase;
	}

	public void setRarity(int rarity) {
		this.rarity = rarity;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSkillList(ArrayList skillList) {
		this.skillList = skillList;
	}

	public String getName() {
		return name;
	}

	public void setDefenseBase(float defenseBase) {
		this.defenseBase = defenseBase;
	}

	/**
	 * Stores the argument as baseId; there is no getter for it, nor for evolveLevel or sortIndex.
	 */
	public void setBaseId(int baseDragonId) {
		this.baseId = baseDragonId;
	}

	public void setEvolveList(ArrayList evolveList) {
		this.evolveList = evolveList;
	}

	public int getIndex() {
		return index;
	}

	public void setHpBase(float hpBase) {
		this.hpBase = hpBase;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getAttackBase() {
		return attackBase;
	}

	public void setSpeedBase(float speedBase) {
		this.speedBase = speedBase;
	}

	public void setEvolveLevel(int evolveLevel) {
		this.evolveLevel = evolveLevel;
	}

	public float getDefenseBase() {
		return defenseBase;
	}

	public void setCritBase(float critBase) {
		this.critBase = critBase;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public float getHpBase() {
		return hpBase;
	}

	public void setDodgeBase(float dodgeBase) {
		this.dodgeBase = dodgeBase;
	}

	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}

	public float getSpeedBase() {
		return speedBase;
	}

	public void setExpRate(float expRate) {
		this.expRate = expRate;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public float getCritBase() {
		return critBase;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	
	public float getDodgeBase() {
		return dodgeBase;
	}

	public int getCost() {
		return cost;
	}

	public int getSellPrice() {
		return sellPrice;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public float getExpRate() {
		return expRate;
	}
	
	public ArrayList getSkillList(){
		return skillList;
	}

	public ArrayList getEvolveList() {
		return evolveList;
	}
	
}
