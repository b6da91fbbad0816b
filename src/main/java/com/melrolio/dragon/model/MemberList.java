/*
 * Holds an index, level, total and a list of item ids; the fields are package-private, so
 * same-package code can bypass the setters.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class MemberList {
	int index  = 0;
	int level = 0;
	ArrayList<Integer> items = new ArrayList<Integer>();
	int total = 0;
	
	public int getLevel() {
		return level;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public ArrayList<Integer> getItems() {
		return items;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getTotal() {
		return total;
	}
	
	/**
	 * id is boxed to Integer and matched by value.
	 */
	public boolean hasItem(int id){
		return items.contains(id);
	}
	
	public void setTotal(int total) {
		this.total = total;
	}
}
