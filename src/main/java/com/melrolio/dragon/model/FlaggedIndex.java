/*
 * Holds an index, an enabled flag and a count, which start at zero, false and zero.
 */
package com.melrolio.dragon.model;

public class FlaggedIndex {
    private int index;
    private boolean enabled;
    private int count;

    public FlaggedIndex() {
        index = 0;
        enabled = false;
        count = 0;
    }

    public int getIndex() {
        return index;
    }

    /**
     * setId writes the field that getIndex reads back, and setOpen below writes the one isEnabled
     * reads.
     */
    public void setId(int index) {
        this.index = index;
    }

    public void setOpen(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }
}
