/*
 * Holds a task's state, counters, a list and two countdown timers. Several setters store into
 * fields whose getters have unrelated names, so the pairings matter when values are read back.
 */
package com.melrolio.dragon.model;

import com.melrolio.util.Timeout;

import java.util.ArrayList;

public class Task {
    private int id;
    private int count;
    private TaskState state;
    private int slot;
    private int row;
    private int column;
    private int level;
    private int progress;
    private Timeout bonusTime;
    private int max;
    private int done;
    private ArrayList list;
    /**
     * elapsed is set by setCooldown and read by getElapsed; bonusTime is set by setReviveCooldown
     * and read by getBonusTime and hasBonusTime.
     */
    private Timeout elapsed;

    public Task() {
        id = 0;
        count = 0;
        // A new task starts in TaskState.NONE with an empty list and fresh timers.
        state = TaskState.NONE;
        slot = 0;
        row = 0;
        column = 0;
        level = 0;
        progress = 0;
        bonusTime = new Timeout();
        max = 0;
        done = 0;
        list = new ArrayList();
        elapsed = new Timeout();
    }

    public long getElapsed() {
        return elapsed.getRemaining();
    }

    public void setMaxLevel(int id) {
        this.id = id;
    }

    public void setCooldown(long elapsed) {
        this.elapsed.setDuration(elapsed);
    }

    public void setState(TaskState ts) {
        state = ts;
    }

    /**
     * Replaces the list object, so getList then returns whatever list was passed, null included.
     */
    public void setLevelPassCounts(ArrayList list) {
        this.list = list;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int c) {
        count = c;
    }

    public void setReviveCooldown(long t) {
        bonusTime.setDuration(t);
    }

    public TaskState getState() {
        return state;
    }

    /**
     * setFreeMoney fills slot, setNowLeaf row, setNowCirrus column, setReviveCost progress and
     * setCirrus done; getSlot, getRow, getColumn, getProgress and getDone read them back.
     */
    public void setFreeMoney(int s) {
        slot = s;
    }

    public int getSlot() {
        return slot;
    }

    public void setNowLeaf(int r) {
        row = r;
    }

    public int getRow() {
        return row;
    }

    public void setNowCirrus(int c) {
        column = c;
    }

    public int getColumn() {
        return column;
    }

    public void setDeadCount(int l) {
        level = l;
    }

    public int getProgress() {
        return progress;
    }

    public void setReviveCost(int p) {
        progress = p;
    }

    public long getBonusTime() {
        return bonusTime.getRemaining();
    }

    public void setMax(int m) {
        max = m;
    }

    public int getMax() {
        return max;
    }

    public void setCirrus(int d) {
        done = d;
    }

    public int getDone() {
        return done;
    }

    public ArrayList getList() {
        return list;
    }

    /**
     * True only while getBonusTime is above zero, so a remaining time of zero or less counts as
     * none.
     */
    public boolean hasBonusTime() {
        return getBonusTime() > 0L;
    }

    // LEAF of the tree state; max holds it
    public void setLeaf(int l) {
        setMax(l);
    }
}
