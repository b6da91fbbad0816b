/*
 * Direction the task panel slides in; ScrollHandler reads it.
 */
package com.melrolio.dragon.activities.task;

enum ScrollDirection {
	UP, DOWN
}
