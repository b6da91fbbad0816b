/*
 * A Reward copied from a base reward plus a name and a Timeout; setTimer sets the Timeout's
 * duration, while getTimer returns its remaining value.
 */
package com.melrolio.dragon.model;

import com.melrolio.util.Timeout;

public class TimedReward extends Reward {

	private String name;
	
	private Timeout timer;
	private String note;
	
	public long getTimer() {
		return timer.getRemaining();
	}
	
	public void setTimer(long timer) {
		this.timer.setDuration(timer);
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public TimedReward(Reward baseReward) {
		super(baseReward);
		note = "";
		timer = new Timeout();
	}
}
