/*
 * Holds a stage's name, its allowed level range, the position and size of its map area as floats,
 * and an optional image path; each accessor reads or writes one field directly.
 */
package com.melrolio.dragon.model;

public class StageBase {
	private String name = "";
	private int minLevel = 0;
	private int maxLevel = 0;
	private float mapX = 0;
	private float mapY = 0;
	private float mapWidth = 0;
	private float mapHeight = 0;
	/**
	 * null until setImagePath is called, unlike name, which starts as an empty string.
	 */
	private String imagePath = null;
	
	public void setMapX(float x) {
		this.mapX = x;
	}

	public void setMapY(float y) {
		this.mapY = y;
	}
	
	/**
	 * PveStage overrides this to derive its label, and the PveStage constructor calls it.
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public void setMapWidth(float width) {
		this.mapWidth = width;
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
	
	public void setMapHeight(float height) {
		this.mapHeight = height;
	}
	
	public void setMinLevel(int minLevel) {
		this.minLevel = minLevel;
	}

	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	
	public String getName() {
		return name;
	}

	public int getMinLevel() {
		return minLevel;
	}

	public int getMaxLevel() {
		return maxLevel;
	}

	public float getMapX() {
		return mapX;
	}

	public float getMapY() {
		return mapY;
	}

	public float getMapWidth() {
		return mapWidth;
	}

	public float getMapHeight() {
		return mapHeight;
	}

	public String getImagePath() {
		return imagePath;
	}
}
