/*
 * Holds a notice's text, count, visibility and priority, starting as empty text, a count of zero,
 * hidden, and priority 0. Priority can be set but has no getter.
 */
package com.melrolio.dragon.model;

public class Notice {
	private String text = "";
	private int count = 0;
	private boolean visible = false;
	private int priority = 0;


	public String getText() {
		return text;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getCount() {
		return count;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isVisible() {
		return visible;
	}

}
