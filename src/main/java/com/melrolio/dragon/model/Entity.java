/*
 * Base for model objects, storing the EntityType that each subclass constructor passes in.
 */
package com.melrolio.dragon.model;

public class Entity {
	private EntityType type;	
	
	public Entity(EntityType type) {
		this.type = type;
	}
}
