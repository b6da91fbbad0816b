package com.melrolio.dragon;

/**
 * One frame animation as AnimationManager registers it: frames are either the listed names or
 * pattern formatted with startIndex..endIndex (reversed when reverse is set).
 */
class AnimationInfo {
    String name;
    String pattern;
    int startIndex;
    int endIndex;
    int duration;
    int extraDuration;
    boolean loop;
    boolean reverse;
    boolean scaled;
    String[] frameNames;
}
