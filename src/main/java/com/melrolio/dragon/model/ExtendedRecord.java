package com.melrolio.dragon.model;

public class ExtendedRecord extends PlayerState {
    private int rank2;

    public ExtendedRecord() {
        rank2 = 0;
    }

    /**
     * Reports rank2, not the rank held by PlayerState.
     */
    @Override
    public int getRank() {
        return rank2;
    }

    public void setId(int r) {
        rank2 = r;
    }

    // the reward item id; resolves the definition the shop row shows
    public void setItem(int id) {
        setEntryKey(id);
    }

    // the Leaf price
    public void setCost(int cost) {
        setScore(cost);
    }
}
