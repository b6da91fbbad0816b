/*
 * Plain data holder for a badge: a rank, a label and a count, each read and replaced through its
 * own getter and setter with no checks.
 */
package com.melrolio.dragon.model;

public class Badge {
    private int rank;
    private String label;
    private int count;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
