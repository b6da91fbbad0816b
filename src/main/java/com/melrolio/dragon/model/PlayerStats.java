package com.melrolio.dragon.model;

import java.util.ArrayList;

/**
 * All counters start at zero. setItems stores the caller's list and getItems returns that same
 * list, so changes through either are shared.
 */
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

    public void setItems(ArrayList i) {
        items = i;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int e) {
        exp = e;
    }

    public int getPower() {
        return power;
    }

    public void setGold(int g) {
        gold = g;
    }

    public int getStar() {
        return star;
    }

    public void setPower(int p) {
        power = p;
    }

    public int getEnergy() {
        return energy;
    }

    public void setRank(int r) {
        rank = r;
    }

    public ArrayList getItems() {
        return items;
    }

    public void setStar(int s) {
        star = s;
    }

    public void setCoin(int c) {
        coin = c;
    }

    public void setEnergy(int e) {
        energy = e;
    }

    // the tree level info (LEVEL_INFO) under the server's names, in the order of the fields above
    public void setFreeMoney(int m) {
        exp = m;
    }

    public void setLeafMax(int m) {
        gold = m;
    }

    public void setLeafMin(int m) {
        power = m;
    }

    public void setCirrusMax(int m) {
        rank = m;
    }

    public void setCirrusMin(int m) {
        star = m;
    }

    public void setCost(int c) {
        coin = c;
    }

    public void setPassCount(int c) {
        energy = c;
    }

    public void setPassList(ArrayList list) {
        items = list;
    }
}
