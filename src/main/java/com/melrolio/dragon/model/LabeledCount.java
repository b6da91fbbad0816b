/*
 * Holds an index, a text label and a count as plain values. A new instance has index 0, count 0
 * and an empty label, so getLabel returns null only after setLabel is given null.
 */
package com.melrolio.dragon.model;

public class LabeledCount {
    private int index;
    private String label;
    private int count;

    public LabeledCount() {
        index = 0;
        label = "";
        count = 0;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
