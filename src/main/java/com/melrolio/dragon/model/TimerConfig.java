package com.melrolio.dragon.model;

/**
 * Plain timer settings with integer cooldown, duration, delay, interval and repeat values and a
 * running flag; the setters store values as given, with no checks, and no field depends on
 * another.
 */
public class TimerConfig {
    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean isRunning() {
        return running;
    }

    private int cooldown, duration, delay, interval, repeat;
    private boolean running;

    /**
     * Every value starts at zero or false except interval, which starts at 45.
     */
    public TimerConfig() {
        cooldown = 0;
        duration = 0;
        delay = 0;
        interval = 45;
        repeat = 0;
        running = false;
    }
}
