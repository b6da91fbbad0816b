/*
 * Lists the four states an AdSlot can hold; a new slot starts at INIT.
 */
package com.melrolio.dragon.model;

public enum AdStatus {
    ACCEPT,
    COMPLETE,
    REWARDED,
    INIT;
}
