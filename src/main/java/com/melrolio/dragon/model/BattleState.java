/*
 * Mutable snapshot of one battle: a name, round and turn counters, over and paused flags, a score,
 * a timer and a three-element slot array, each set through a plain setter.
 */
package com.melrolio.dragon.model;

public class BattleState {
    public String getName() {
        return name;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOver(boolean over) {
        this.over = over;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns the internal array itself, so writes to its elements change this state directly; no
     * setter replaces it, so its length stays three.
     */
    public int[] getSlots() {
        return slots;
    }

    public int getRound() {
        return round;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTurn() {
        return turn;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public boolean isOver() {
        return over;
    }

    public int getScore() {
        return score;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getTimer() {
        return timer;
    }

    private String name;
    private int slots[];
    private int round, turn;
    private boolean over, paused;
    private int score;
    private int timer;
    private int retries;

    /**
     * Starts with an empty name and zeroed counters, so a fresh battle is neither over nor paused.
     */
    public BattleState() {
        name = "";
        slots = new int[3];
        round = 0;
        turn = 0;
        over = false;
        paused = false;
        score = 0;
        timer = 0;
        retries = 0;
    }
}
