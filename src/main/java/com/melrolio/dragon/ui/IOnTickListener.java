/*
 * Receives repeated tick calls with a running time and returns a boolean to the caller.
 */
package com.melrolio.dragon.ui;

public interface IOnTickListener {

    /**
     * Tick event.
     */
    boolean onTick(long runningInMs);
}
