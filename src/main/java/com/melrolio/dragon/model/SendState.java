/*
 * Two-state flag that tells whether a send is in progress.
 */
package com.melrolio.dragon.model;

public enum SendState {
	NONE,
	SENDING
}
