package com.melrolio.dragon.model;

import java.util.ArrayList;

/**
 * Numeric stats start at 0 and flags start false. weapon and accessory stay null until set.
 */
public class CharacterStats {
    private int level;
    private ItemStack weapon;
    private String name;
    private boolean enabled;
    private boolean unlocked;
    private int maxLevel;
    private int cost;
    private int power;
    private int duration;
    private int hp;
    private int attack;
    private int defense;
    private int speed;
    private int crit;
    private int dodge;
    private int exp;
    private int gold;
    private int coins;
    private int rage;
    private int shield;
    private int armor;
    private int range;
    /**
     * skills and buffs are final and created once, so their getters never return null and callers
     * edit these lists in place.
     */
    private final ArrayList skills;
    private final ArrayList buffs;
    private int combo;
    private ItemStack accessory;

    public CharacterStats() {
        // name starts empty rather than null.
        name = "";
        unlocked = false;
        skills = new ArrayList();
        buffs = new ArrayList();
        combo = 0;
    }

    public void setLevel(int l) {
        level = l;
    }

    public void setWeapon(ItemStack weapon) {
        this.weapon = weapon;
    }

    public void setName(String n) {
        name = n;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setAccessory(ItemStack accessory) {
        this.accessory = accessory;
    }

    /**
     * unlocked is a separate flag from enabled, and each has its own setter.
     */
    public void setUnlocked(boolean u) {
        unlocked = u;
    }

    public int getLevel() {
        return level;
    }

    public void setCost(int c) {
        cost = c;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCost() {
        return cost;
    }

    public void setPower(int p) {
        power = p;
    }

    public int getDuration() {
        return duration;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getPower() {
        return power;
    }

    public void setAttack(int a) {
        attack = a;
    }

    public int getHp() {
        return hp;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }


    public int getAttack() {
        return attack;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public void setCrit(int crit) {
        this.crit = crit;
    }


    public int getCrit() {
        return crit;
    }

    public void setDodge(int dodge) {
        this.dodge = dodge;
    }

    public int getDodge() {
        return dodge;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getExp() {
        return exp;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getRage() {
        return rage;
    }

    public void setRage(int r) {
        rage = r;
    }

    public int getShield() {
        return shield;
    }

    public void setShield(int shield) {
        this.shield = shield;
    }

    public int getArmor() {
        return armor;
    }

    public void setArmor(int armor) {
        this.armor = armor;
    }

    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getSkills() {
        return skills;
    }

    public void setRange(int r) {
        range = r;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList getBuffs() {

        return buffs;
    }

    public int getRange() {
        return range;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    /**
     * Returns null until setWeapon has been called.
     */
    public ItemStack getWeapon() {

        return weapon;
    }

    /**
     * Returns null until setAccessory has been called.
     */
    public ItemStack getAccessory() {
        return accessory;
    }
}
