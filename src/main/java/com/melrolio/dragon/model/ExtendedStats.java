/*
 * Extends the copied BaseStats with a level, a power value, a name, a star count, a countdown
 * Timeout and a raw list of buffs; getId reuses the inherited attack value as the key.
 */
package com.melrolio.dragon.model;

import com.melrolio.util.Timeout;

import java.util.ArrayList;

public class ExtendedStats extends BaseStats {

	public ExtendedStats(BaseStats baseData) {
		super(baseData);
        level = 0;
		power = 0;
		name = "";
		timer = new Timeout();
		stars = 0;
        buffs = new ArrayList();
    }

    public int getLevel() {
        return level;
    }

    /**
     * Writes level, the same field that getLevel and getLevelRequire both return.
     */
    public void setLevelRequire(int level) {
        this.level = level;
    }

    /**
     * Sets the Timeout's duration; getTimer returns timer.getRemaining(), not the value stored
     * here.
     */
    public void setAdventureTime(long timer) {
        this.timer.setDuration(timer);
    }

    public void setDragonName(String name) {
        this.name = name;
    }

    public int getPower() {
        return power;
    }

    /**
     * Stores into power, which getPower returns.
     */
    public void setTimeRequire(int power) {
        this.power = power;
    }

    public String getName() {
        return name;
    }

    /**
     * Stores into stars, which getStars reads back.
     */
    public void setStopMoney(int stars) {
        this.stars = stars;
    }

    public long getTimer() {
        return timer.getRemaining();
    }

    public int getStars() {
        return stars;
    }

    public ArrayList getBuffs() {
        return buffs;
    }


    public int getLevelRequire() {
        return level;
    }

    // the adventure key (BaseStats.attack)
    public int getId() {
        return getAttack();
    }

    private int level, power;
	private String name;
	private Timeout timer;
	private int stars;
    private ArrayList buffs;

}
