/*
 * Holds one dragon's state: combat stats, hit points, experience and level, lock and status flags,
 * and display data. Experience is a running total measured against cumulative thresholds from
 * GameState: addExp raises the level, while getExpInLevel and getExpToNextLevel give progress
 * within the current level. compareTo delegates to compareDragon, which puts unlocked dragons
 * before locked ones and then orders by rank, with full HP deciding first among locked ones.
 * setTypeIcon and setFlags turn numeric codes into an image id, a name id and boolean flags. Every
 * setter stores its argument as given, so the maps passed in are shared, not copied.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.GameImageManager;
import com.melrolio.util.Timeout;
import java.util.HashMap;

public class DragonEntity extends Entity implements Comparable  {

	//Dragon Fields
	private float aura;
	/**
	 * Every setFlags call rewrites both fighting and enchanted, and setOnAdventure writes
	 * enchanted as well, so the last of these calls wins.
	 */
	private boolean fighting;
	private boolean enchanted;
	private boolean evolved;
	private int sortOrder;
	private int currentHp;
	private int maxHp;
	private int rank;
	private int nameId;
	/**
	 * This is the total experience, not the amount within the current level, and
	 * GameState.getThreshold values are compared against it directly.
	 */
	private int exp;
	private int level;
	private int growth;	
	private int hp;
	private float speed;
	private int mp;
	private float critRate;
	private int evade;
	private float dodge;
	private int hit;
	private float defense;
	private int attack;
	private float range;
	private float weightFactor;
	private int cooldown;
	private int lifeSteal;
	private int maxDamage;
	private int burnRate;
	private int critChance;
	private int shield;	
	
	private String name = null;
	/**
	 * skills, attributes and buffs stay null until their setters run, and their getters return the
	 * stored map itself, so changes made through a getter change this entity.
	 */
	private HashMap skills = null;
	private HashMap attributes = null;
	private UnitTemplate owner = null;
	/**
	 * Each entity owns its own Timeout: setTimestamp sets its duration and getElapsed reads it
	 * back.
	 */
	private Timeout timer = new Timeout();
	/**
	 * Stays -1 until setTrainSlot is called.
	 */
	private int trainSlot = -1;
	
	private HashMap buffs = null;
	private String title = "";
	private String subtitle = "";
	
	private int attackBonus = 0;
	private int defenseBonus = 0;
	private int speedBonus = 0;
	private boolean locked = false;
	private String label = "";
	private int tier = 0;
	private int quality = 0;
	private int imageId = 0;
	

	public DragonEntity() {
		super(EntityType.DragonEntity);
	}
	
	public HashMap getSkills(){
		return skills;
	}
	public HashMap getBuffs(){
		return buffs;
	}
	public String getTitle(){
		return title;
	}
	public String getSubtitle(){
		return subtitle;
	}
	public HashMap getAttributes() {
		return attributes;
	}
	public int getImageId(){
		return imageId;
	}
	/**
	 * name must be set first, or this throws NullPointerException. Ownership is decided by
	 * matching the name of the player's current dragon (nickname), not by object identity.
	 */
	public boolean isOwnedByPlayer() {
		return name.equals(GameState.getInstance().getPlayerInfo().getNickname());
	}
	public boolean isLocked() {
		return locked;
	}
	public int getCurrentHp() {
		return currentHp;
	}
	public int getMaxHp() {
		return maxHp;
	}
	public boolean isFullHp() {
		// currentHp and maxHp both start at 0, so a new entity counts as full HP until one of them
		// is set.
		return currentHp == maxHp;
	}
	public int getRank() {
		return rank;
	}

	public int compareDragon(DragonEntity other) {			
		// -1 is also the result when both are locked and this one is full HP while the other is
		// not, because no branch below assigns a value in that case.
		int result = -1;	
		if (!this.locked && !other.locked) {//#1 compare ranks if both are unlocked
			// Lower rank sorts first: ranks 3 and 5 give 3 - 5 = -2, so this dragon comes before
			// the other.
			result = this.rank - other.rank;					
		} else if (this.locked && !other.locked) {//#2 unlocked before locked
			result = 1;
		} else if (!this.locked && other.locked) {//#3 unlocked before locked
			result = -1;
		} else {//#4 both are locked
			if (this.isFullHp() == other.isFullHp()) {//#5 compare ranks if both are full HP or both are not				
				result = this.rank - other.rank;
			} else if (!this.isFullHp()) {//#6 full HP before non-full				
				result = 1;
			}
		}
		
		return result;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setTimestamp(long timestamp) {
		this.timer.setDuration(timestamp);
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSkills(HashMap skills) {
		this.skills = skills;
	}
	public void setFighting(boolean fighting) {
		this.fighting = fighting;
	}
	public String getName() {
		return name;
	}
	public void setCritRate(float critRate) {
		this.critRate = critRate;
	}
	public void setNameId(int nameId) {
		this.nameId = nameId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBuffs(HashMap buffs) {
		this.buffs = buffs;
	}
	public void setEnchanted(boolean enchanted) {
		this.enchanted = enchanted;
	}
	// enchanted shows as "Exploring"
	public void setOnAdventure(boolean onAdventure) {
		setEnchanted(onAdventure);
	}
	public int getNameId() {
		return nameId;
	}
	public void setDodge(float dodge) {
		this.dodge = dodge;
	}
	/**
	 * The loop can raise several levels from one gain. With thresholds 100, 250 and 500 for levels
	 * 1 to 3, a dragon at level 1 with 90 exp that gains 200 reaches 290 and ends at level 3.
	 */
	public void addExp(int expGained) {
		this.exp += expGained;
		// Levels rise while the total still reaches the current level's threshold, and exp is
		// never reduced, so later threshold checks keep using the full total.
		while (this.exp >= GameState.getThreshold(level)){
			level++;
		}
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setAttributes(HashMap attributes) {
		this.attributes = attributes;
	}
	public void setEvolved(boolean evolved) {
		this.evolved = evolved;
	}
	@Override
	public int compareTo(Object other) {
		// The raw Comparable accepts any Object, but anything other than a DragonEntity throws
		// ClassCastException at this cast.
		return this.compareDragon((DragonEntity)other);
	}
	public int getExpInLevel() {
		// Subtracts the threshold of the previous level from the total: at level 2 with
		// getThreshold(1) = 100 and exp 130, the result is 30.
		return exp - GameState.getThreshold(level - 1);
	}
	public void setDefense(float defense) {
		this.defense = defense;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	public int getExpToNextLevel() {
		int result = GameState.getThreshold(level) - GameState.getThreshold(level - 1);
		// A gap of zero or less, as when two thresholds are equal, is replaced by 999999999, so
		// the result is always positive.
		if (result <= 0)
			result = 999999999;
		return result;
	}
	public void setRange(float range) {
		this.range = range;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getLevel() {
		return level;
	}
	public void setWeightFactor(float weightFactor) {
		this.weightFactor = weightFactor;
	}
	public void setGrowth(int growth) {
		this.growth = growth;
	}
	public int getGrowth() {
		return growth;
	}
	public void setAura(float aura) {
		this.aura = aura;
	}
	public void setHp(int hp) {
		this.hp = hp;
	}
	public int getHp() {
		return hp;
	}
	public void setMp(int mp) {
		this.mp = mp;
	}
	public float getSpeed() {
		return speed;
	}
	public void setEvade(int evade) {
		this.evade = evade;
	}
	public int getMp() {
		return mp;
	}
	public void setHit(int hit) {
		this.hit = hit;
	}
	public float getCritRate() {
		return critRate;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getEvade() {
		return evade;
	}
	public void setCooldown(int cooldown) {
		this.cooldown = cooldown;
	}
	public float getDodge() {
		return dodge;
	}
	public void setLifeSteal(int lifeSteal) {
		this.lifeSteal = lifeSteal;
	}
	public int getHit() {
		return hit;
	}
	public void setMaxDamage(int maxDamage) {
		this.maxDamage = maxDamage;
	}
	public float getDefense() {
		return defense;
	}
	public void setBurnRate(int burnRate) {
		this.burnRate = burnRate;
	}
	public int getAttack() {
		return attack;
	}
	public void setCritChance(int critChance) {
		this.critChance = critChance;
	}
	public float getRange() {
		return range;
	}
	public void setShield(int shield) {
		this.shield = shield;
	}
	public int getCooldown() {
		return cooldown;
	}
	public void setTrainSlot(int trainSlot) {
		this.trainSlot = trainSlot;
	}
	public int getLifeSteal() {
		return lifeSteal;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public int getMaxDamage() {
		return maxDamage;
	}
	
	/**
	 * Maps a type code to a drawable name and a title resource; codes not listed keep the initial
	 * dragon_rock, the same icon as 101.
	 */
	public void setTypeIcon(int type){
        String iconName="dragon_rock";

        switch(type){
            case 101:
                iconName="dragon_rock";
                break;
            case 201:
                iconName="dragon_fire";
                break;
            case 301:
            	iconName="dragon_plant";
                break;
            case 401:
                iconName="dragon_ice";
                break;
            case 501:
                iconName="dragon_holy";
                break;
            case 601:
            	iconName="dragon_evil";
                break;
            case 701:
            	iconName="dragon_egg";
                break;
            case 801:
                iconName="lightning";
                break;
            case 901:
            	iconName="ball";
                break;
        }

        // The image id is set for every code, including unknown ones.
        setImageId(GameImageManager.findDrawableId(iconName));
        // When the code has no entry in titleResIds, nameId keeps its earlier value.
        if (ItemDefinition.titleResIds.containsKey(type)) setNameId(ItemDefinition.titleResIds.get(type));
    }
	public int getCritChance() {
		return critChance;
	}
	public void setFlags(int flags) {
        // Only the bits with values 2 and 4 are read: flags 6 sets both flags true, while flags 4
        // sets enchanted and clears fighting.
        setFighting((flags & 2) == 2);
        setEnchanted((flags & 4) == 4);
	}
	public int getShield() {
		return shield;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public boolean isFighting() {
		return fighting;
	}
	public void setCurrentHp(int curHp) {
		this.currentHp = curHp;
	}
	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}
	public boolean isEnchanted(){
		return enchanted;
	}
	public long getElapsed(){
		// Returns what the timer reports as remaining, counted from the duration given to
		// setTimestamp.
		return timer.getRemaining();
	}
	public int getTrainSlot() {
		return trainSlot;
	}


}
