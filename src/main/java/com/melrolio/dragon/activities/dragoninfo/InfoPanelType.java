/*
 * Two kinds of info panel: skill and track.
 */
package com.melrolio.dragon.activities.dragoninfo;

public enum InfoPanelType {
    SKILL,
    TRACK,
}
