/*
 * Two priority levels: URGENT has ordinal 0 and NORMAL has ordinal 1.
 */
package com.melrolio.dragon.model;

public enum Priority
{
    URGENT, NORMAL
}
