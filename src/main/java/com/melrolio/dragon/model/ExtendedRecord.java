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

    public void setRank2(int r) {
        rank2 = r;
    }
}
