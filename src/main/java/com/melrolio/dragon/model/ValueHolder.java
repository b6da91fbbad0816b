/*
 * Gives TaskProgress named accessors and keeps a TaskTemplate reference, which is null until
 * setTemplate. Each accessor forwards to a TaskProgress method, so those values are stored by
 * TaskProgress and not in this class.
 */
package com.melrolio.dragon.model;

public class ValueHolder extends TaskProgress {
	
	private TaskTemplate template = null;
	
	public ValueHolder(){
	}
	
	public TaskTemplate getTemplate() {
		return template;
	}
	public void setTemplate(TaskTemplate template) {
		this.template = template;
	}

	// the server's mission fields (TYPE, ID, STATE, VALUE, TOTAL_VALUE) in TaskProgress's fields
	public void setType(int type) {
		setIndex(type);
	}
	public void setId(int id) {
		setTaskId(id);
	}
	public int getId() {
		return getTaskId();
	}
	public void setState(TaskStatus state) {
		setStatus(state);
	}
	public void setValue(int value) {
		setCount(value);
	}
	public void setTotalValue(int total) {
		setTotal(total);
	}
}
