/*
 * Holds one session's progress counters, status flags, token and a helper DragonEntity as plain
 * fields.
 */
package com.melrolio.dragon.model;

public class SessionState {
    private int progress;
    private boolean finished;
    private String token;
    private boolean active;
    private int retries;
    private boolean paused;
    private int stage;
    private boolean locked;
    private int timeout;
    /**
     * Built in the constructor and has no setter, so getHelper never returns null and always gives
     * the same object, which callers change in place.
     */
    private DragonEntity helper;

    public SessionState() {
        progress = 0;
        finished = false;
        // token starts empty rather than null.
        token = "";
        active = false;
        retries = 0;
        paused = false;
        stage = 0;
        locked = false;
        // The flags start false and the counters at zero, so a new session reads as not active,
        // not finished, not paused and not locked.
        timeout = 0;
        helper = new DragonEntity();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int p) {
        progress = p;
    }

    public void setToken(String t) {
        token = t;
    }

    public void setFinished(boolean f) {
        finished = f;
    }

    public void setRetries(int r) {
        retries = r;
    }

    public void setActive(boolean a) {
        active = a;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getToken() {
        return token;
    }

    public void setTimeout(int t) {
        timeout = t;
    }

    public void setPaused(boolean p) {
        paused = p;
    }

    public void setLocked(boolean l) {
        locked = l;
    }

    public boolean isActive() {
        return active;
    }

    public int getRetries() {
        return retries;
    }

    public boolean isPaused() {
        return paused;
    }

    public DragonEntity getHelper() {
        return helper;
    }

    public boolean isLocked() {
        return locked;
    }
}
