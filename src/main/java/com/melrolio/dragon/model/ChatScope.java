/*
 * Audience of a chat message; ChatMessage defaults to WORLD.
 */
package com.melrolio.dragon.model;

public enum ChatScope {

	WORLD,
	ALLIANCE,
	PRIVATE,
	GROUP,

}
