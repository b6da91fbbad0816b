/*
 * Pairs an integer id with a name; a new instance has id 0 and an empty name rather than null.
 */
package com.melrolio.dragon.model;

public class IdName {
    private int id;
    private String name;

    public IdName() {
        id = 0;
        name = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
