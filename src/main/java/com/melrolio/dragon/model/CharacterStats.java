/*
 * Plain holder for one character's play state and results: win and unlock flags, hit points,
 * damage totals, points, experience, money, star count, equipped items and lists of skills and
 * buffs. Every value is set and read through its own accessor, with no checks and no derived
 * fields, so callers keep related values consistent themselves, such as restHp against maxHp or
 * damageSum against onceDamage. Numeric fields start at Java's default of zero, and weapon and
 * accessory start null.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class CharacterStats {
    private int standardRound;
    private ItemStack weapon;
    private String mapId;
    private boolean win;
    private boolean unlocked;
    private int gameRound;
    private int maxHp;
    private int damageDegree;
    private int restHp;
    private int roundPoint;
    private int hpPoint;
    private int finalPoint;
    private int score;
    private int starPoint;
    private int playerExp;
    private int petExp;
    private int gameLevel;
    private int killed;
    private int money;
    private int damageSum;
    private int onceDamage;
    private int starCount;
    /**
     * Final, so the list object stays the same for the object's life, and getSkills hands out this
     * same list for callers to change in place. It is a raw ArrayList, so element types are not
     * checked.
     */
    private final ArrayList skills;
    /**
     * Same arrangement as skills: a fixed list that only changes through the reference getBuffs
     * returns.
     */
    private final ArrayList buffs;
    private int combo;
    /**
     * Null until setAccessory is called, so getAccessory returns null before that, as getWeapon
     * does for weapon.
     */
    private ItemStack accessory;

    public CharacterStats() {
        // mapId starts empty rather than null.
        mapId = "";
        // A new object reports isUnlocked false and isWin false until the setters run.
        unlocked = false;
        skills = new ArrayList();
        buffs = new ArrayList();
        combo = 0;
    }

    public void setStandardRound(int l) {
        standardRound = l;
    }

    public void setWeapon(ItemStack weapon) {
        this.weapon = weapon;
    }

    public void setMapId(String n) {
        mapId = n;
    }

    public void setWin(boolean win) {
        this.win = win;
    }


    public boolean isWin() {
        return win;
    }

    public String getMapId() {
        return mapId;
    }

    public void setGameRound(int gameRound) {
        this.gameRound = gameRound;
    }

    public void setAccessory(ItemStack accessory) {
        this.accessory = accessory;
    }

    /**
     * unlocked is a separate flag from win, and each has its own setter.
     */
    public void setUnlocked(boolean u) {
        unlocked = u;
    }

    public int getStandardRound() {
        return standardRound;
    }

    public void setMaxHp(int c) {
        maxHp = c;
    }

    public int getGameRound() {
        return gameRound;
    }

    /**
     * No clamping: a negative value or one above maxHp is stored as given.
     */
    public void setRestHp(int restHp) {
        this.restHp = restHp;
    }

    public int getMaxHp() {
        return maxHp;
    }

    public void setDamageDegree(int p) {
        damageDegree = p;
    }

    public int getRestHp() {
        return restHp;
    }

    public void setRoundPoint(int roundPoint) {
        this.roundPoint = roundPoint;
    }

    public int getDamageDegree() {
        return damageDegree;
    }

    public void setHpPoint(int a) {
        hpPoint = a;
    }

    public int getRoundPoint() {
        return roundPoint;
    }

    public void setFinalPoint(int finalPoint) {
        this.finalPoint = finalPoint;
    }


    public int getHpPoint() {
        return hpPoint;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    public void setStarPoint(int starPoint) {
        this.starPoint = starPoint;
    }


    public int getStarPoint() {
        return starPoint;
    }

    public void setPlayerExp(int playerExp) {
        this.playerExp = playerExp;
    }

    public int getPlayerExp() {
        return playerExp;
    }

    public void setPetExp(int petExp) {
        this.petExp = petExp;
    }

    public int getPetExp() {
        return petExp;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    public int getKilled() {
        return killed;
    }

    public void setKilled(int killed) {
        this.killed = killed;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int r) {
        money = r;
    }

    public int getDamageSum() {
        return damageSum;
    }

    public void setDamageSum(int damageSum) {
        this.damageSum = damageSum;
    }

    public int getOnceDamage() {
        return onceDamage;
    }

    public void setOnceDamage(int onceDamage) {
        this.onceDamage = onceDamage;
    }

    /**
     * combo starts at zero from the constructor and only changes through setCombo.
     */
    public int getCombo() {
        return combo;
    }

    public void setCombo(int combo) {
        this.combo = combo;
    }

    /**
     * Returns the live list, not a copy, so adding or removing here changes this stats object
     * itself.
     */
    public ArrayList getSkills() {
        return skills;
    }

    public void setStarCount(int r) {
        starCount = r;
    }

    public ArrayList getBuffs() {

        return buffs;
    }

    public int getStarCount() {
        return starCount;
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public ItemStack getWeapon() {

        return weapon;
    }

    public ItemStack getAccessory() {
        return accessory;
    }
}
