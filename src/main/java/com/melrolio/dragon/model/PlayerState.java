/*
 * Holds a player's state for one entry: coin balances, power, score, rank, three capacities, an
 * item list and the ItemDefinition for an entry key. Only setEntryKey fills entry, so getEntry
 * returns null until setEntryKey runs.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class PlayerState {

    /**
     * Returns FreeCoin when the free coin count is anything other than -1 and CashCoin otherwise;
     * freeCoins 0 gives FreeCoin and freeCoins -1 gives CashCoin.
     */
    public static CurrencyType resolveCoinType(PlayerState state) {
        if (state.getFreeCoins() != -1)
            return CurrencyType.FreeCoin;
        if (state.getCashCoins() != -1)
            return CurrencyType.CashCoin;
        return CurrencyType.CashCoin;
    }

    public void setCoinType(CurrencyType currencyType) {
        coinType = currencyType;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Looks the key up in GameState's item map; when nothing is found it creates a blank
     * ItemDefinition carrying just that id, so entry is non-null after this call.
     */
    public void setEntryKey(int enteryKey) {
        this.entryKey = enteryKey;
        entry = (ItemDefinition) GameState.getItemMap().get(entryKey);
        if (entry == null) {
            entry = new ItemDefinition();
            entry.setId(entryKey);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getFreeCoins() {
        return freeCoins;
    }

    public void setFreeCoins(int freeCoins) {
        this.freeCoins = freeCoins;
    }

    public int getCashCoins() {
        return cashCoins;
    }

    public void setCashCoins(int cashCoins) {
        this.cashCoins = cashCoins;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Returns the live list created in the constructor, which callers fill in place.
     */
    public ArrayList getItems() {
        return items;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public ItemDefinition getEntry() {
        return entry;
    }

    public void setCapacityA(int capacityA) {
        this.capacityA = capacityA;
    }

    public int getCapacityA() {
        return capacityA;
    }

    public void setCapacityB(int capacityB) {
        this.capacityB = capacityB;
    }

    public int getCapacityB() {
        return capacityB;
    }

    public void setCapacityC(int capacityC) {
        this.capacityC = capacityC;
    }

    public int getCapacityC() {
        return capacityC;
    }

    private int entryKey;
    private boolean enabled;
    private int freeCoins,cashCoins;

    private int power,score;
    private CurrencyType coinType;
    private int rank;


    private ArrayList items;
    private ItemDefinition entry;
    private int capacityA;
    private int capacityB;
    private int capacityC;

    /**
     * The coin type starts as FreeCoin and each capacity starts at 100.
     */
    public PlayerState() {
        entryKey = 0;
        enabled = false;
        freeCoins = cashCoins = 0;
        power = 0;
        score = 0;
        coinType = CurrencyType.FreeCoin;
        rank = 0;
        items = new ArrayList();
        entry = null;
        capacityA = capacityB = capacityC = 100;
    }
}
