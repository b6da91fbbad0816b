package com.melrolio.dragon.ui;

/**
 * Callback for a timed event, tagged by what and obj.
 */
public interface IOnReachTime {
    /** Called when the time is reached. */
    void onReachTime(int what, Object obj);
}
