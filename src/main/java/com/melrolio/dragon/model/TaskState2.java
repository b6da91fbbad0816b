/*
 * Tracks one task's progress: a count, a TaskStatus2 that starts at ACCEPT, and rewards in a
 * LinkedHashMap, which keeps entries in insertion order. setRewards replaces the whole map rather
 * than merging into it.
 */
package com.melrolio.dragon.model;

import java.util.LinkedHashMap;

public class TaskState2 {

	private int count = 0;
	private TaskStatus2 status = TaskStatus2.ACCEPT;	
	private LinkedHashMap rewards = new LinkedHashMap();

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStatus(TaskStatus2 status) {
		this.status = status;
	}

	public void setRewards(LinkedHashMap rewards) {
		this.rewards = rewards;
	}
	
	public TaskStatus2 getStatus() {
		return status;
	}

	public LinkedHashMap getRewards() {
		return rewards;
	}

}
