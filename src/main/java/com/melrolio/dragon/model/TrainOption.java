/*
 * A training choice with a slot, a min-to-max range moved in steps, a CurrencyType unit and a
 * duration; the constructor passes EntityType.TrainOptionEntity to Entity's constructor.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.CurrencyType;

public class TrainOption extends Entity {
    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setUnit(CurrencyType unit) {
        this.unit = unit;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public CurrencyType getUnit() {
        return unit;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private int slot, min, max, step;
    private CurrencyType unit;
    private int duration;

    /**
     * Zeroes the range, step and duration; slot and unit keep Java's defaults of 0 and null.
     */
    public TrainOption() {
        super(EntityType.TrainOptionEntity);
        min = 0;
        max = 0;
        step = 0;
        duration = 0;
    }
}
