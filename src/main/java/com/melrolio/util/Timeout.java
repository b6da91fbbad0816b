/*
 * Holds a deadline on the elapsed-since-boot clock; getRemaining turns negative once it passes.
 */
package com.melrolio.util;

import android.os.SystemClock;

public class Timeout {

    private long deadline;

    public long getRemaining() {
        return deadline - SystemClock.elapsedRealtime();
    }

    public void setDuration(long millis) {
        deadline = SystemClock.elapsedRealtime() + millis;
    }

}
