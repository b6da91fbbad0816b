/*
 * Stage states LOCK, OPEN, PASS and WILL_OPEN; PveStage starts at LOCK.
 */
package com.melrolio.dragon.model;

public enum StageState {
	LOCK, OPEN, PASS, WILL_OPEN
}
