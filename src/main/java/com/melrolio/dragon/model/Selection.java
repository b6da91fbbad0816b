/*
 * Holds an optional UnitTemplate target and an active flag; both start cleared, and setting one
 * does not change the other.
 */
package com.melrolio.dragon.model;

public class Selection {
    private UnitTemplate target;
    private boolean active = false;

    public Selection() {
        target = null;
        active = false;
    }

    public UnitTemplate getTarget() {
        return target;
    }

    public void setTarget(UnitTemplate target) {
        this.target = target;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
