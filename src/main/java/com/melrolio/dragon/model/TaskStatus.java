/*
 * Task lifecycle steps NONE, ACCPET, COMPLETE and REWARD, in declaration order.
 */
package com.melrolio.dragon.model;

public enum TaskStatus {
    NONE, ACCPET, COMPLETE, REWARD,
}
