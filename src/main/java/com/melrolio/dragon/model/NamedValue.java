/*
 * Holds an id, a name and an integer value, which start at 0, an empty string and 0.
 */
package com.melrolio.dragon.model;

public class NamedValue {
    private int id;
    private String name;
    private int value;

    public NamedValue() {
        id = 0;
        name = "";
        value = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    // the rank lists keep RANK in id
    public void setRank(final int rank) {
        // setRank and setId write the same field, so whichever runs last decides what getId
        // returns.
        this.id = rank;
    }

    public void setName(final String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public void setValue(final int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }
}
