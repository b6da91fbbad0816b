/*
 * Lists six task stages, from NONE and BEGIN through failure or success to reward collection.
 */
package com.melrolio.dragon.model;

public enum TaskState {
    NONE,
    BEGIN,
    FAILED,
    SUCCESS,
    GETTING_REWARD,
    GETTED_REWARD;
}
