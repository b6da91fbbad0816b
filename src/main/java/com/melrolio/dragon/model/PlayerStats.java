/*
 * Holds a set of player numbers and an item list; several setters write fields whose getters carry
 * different names.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class PlayerStats {
    private int level;
    private int exp;
    private int gold;
    private int power;
    private int rank;
    private int star;
    private int coin;
    private int energy;
    private ArrayList items;

    public PlayerStats() {
        level = 0;
        exp = 0;
        gold = 0;
        power = 0;
        rank = 0;
        star = 0;
        coin = 0;
        energy = 0;
        items = new ArrayList();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int l) {
        level = l;
    }

    public void setPassList(ArrayList i) {
        items = i;
    }

    public int getExp() {
        return exp;
    }

    /**
     * setFreeMoney stores into exp, the value getExp returns.
     */
    public void setFreeMoney(int e) {
        exp = e;
    }

    public int getPower() {
        return power;
    }

    /**
     * setLeafMax writes gold, and setLeafMin below writes power, which getPower reads.
     */
    public void setLeafMax(int g) {
        gold = g;
    }

    public int getStar() {
        return star;
    }

    public void setLeafMin(int p) {
        power = p;
    }

    public int getEnergy() {
        return energy;
    }

    /**
     * setCirrusMax writes rank; setCirrusMin writes star, which getStar reads back.
     */
    public void setCirrusMax(int r) {
        rank = r;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setCirrusMin(int s) {
        star = s;
    }

    public void setCost(int c) {
        coin = c;
    }

    /**
     * setPassCount writes energy, which getEnergy returns, and setPassList replaces the items
     * list.
     */
    public void setPassCount(int e) {
        energy = e;
    }
}
