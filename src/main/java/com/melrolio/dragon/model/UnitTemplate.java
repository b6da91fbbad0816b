/*
 * Static definition of a unit type: level and max level, combat numbers, costs, rarity, stars, an
 * icon name and two string resource ids. Name and description are not stored as text; each getter
 * resolves its id through DragonApp on every call.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.DragonApp;

public class UnitTemplate {
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Stores the icon as a name string, not as a resource id like nameRes and descRes.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Resolves nameRes at call time, so a template whose nameRes was never set passes 0 to
     * DragonApp.
     */
    public String getName() {
        return DragonApp.getStringById(nameRes);
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    /**
     * Uses the same lookup as getName, but for descRes.
     */
    public String getDescription() {
        return DragonApp.getStringById(descRes);
    }

    public void setDescRes(int descRes) {
        this.descRes = descRes;
    }

    public int getSpeed() {
        return speed;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getRange() {
        return range;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getStars() {
        return stars;
    }

    public void setCrit(int crit) {
        this.crit = crit;
    }

    public void setDodge(int dodge) {
        this.dodge = dodge;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setBuildTime(int buildTime) {
        this.buildTime = buildTime;
    }

    public void setUpkeep(int upkeep) {
        this.upkeep = upkeep;
    }

    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    /**
     * With no explicit constructor, every field starts at Java's default of 0 or null.
     */
    private int level;
    private int nameRes;
    private String icon;
    private int attack;
    private int descRes;
    private int hp;
    private int defense;
    private int speed;
    private int crit;
    private int dodge;
    private int range;
    private int cost;
    private int buildTime;
    private int upkeep;
    private int rarity;
    private int maxLevel;
    private int stars;

}
