package com.melrolio.dragon.model;

/**
 * Task progress that also carries its task template; the template stays null until setTemplate is
 * called.
 */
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
}
