/*
 * Task states, declared in the order ACCEPT, COMPLETE, REWARDED; TaskState2 starts at ACCEPT.
 */
package com.melrolio.dragon.model;

public enum TaskStatus2 {
    ACCEPT, COMPLETE,REWARDED;
}
