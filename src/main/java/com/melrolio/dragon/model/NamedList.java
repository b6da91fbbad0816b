/*
 * Groups a named list of StageBase entries with a separately stored count.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class NamedList {
    private String name;
    private int count;
    private ArrayList entries;

    public NamedList() {
        // name starts null, unlike the empty entries list.
        name = null;
        count = 0;
        entries = new ArrayList();
    }

    public String getName() {
        return name;
    }

    /**
     * count is stored on its own and is not kept equal to the size of entries.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEntries(ArrayList entries) {
        this.entries = entries;
    }

    public int getCount() {
        return count;
    }

    /**
     * The raw list is returned as ArrayList<StageBase> without checking its elements, so an
     * element of the wrong type fails only where it is read.
     */
    public ArrayList<StageBase> getEntries() {
        return entries;
    }
}
