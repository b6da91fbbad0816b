/*
 * Combat numbers for one unit plus an alive flag, with setters that store values as given and no
 * clamping, so hp can go below zero.
 */
package com.melrolio.dragon.model;

/**
 * Holds combat attributes such as HP and MP.
 */
public class CombatStats {

	public int getHp() {
		return hp;
	}

	public void setAlive(boolean alive) {
		this.alive = alive;
	}
	
	/**
	 * Does not touch alive, so reaching zero hp leaves that flag unchanged.
	 */
	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getMp() {
		return mp;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	public int getAtk() {
		return atk;
	}

	public void setAtk(int atk) {
		this.atk = atk;
	}

	public boolean isAlive() {
		return alive;
	}

	public void setDef(int def) {
		this.def = def;
	}

	public int getDef() {
		return def;
	}

	public void setCrit(int crit) {
		this.crit = crit;
	}

	public int getCrit() {
		return crit;
	}

	public void setDodge(int dodge) {
		this.dodge= dodge;
	}

	public int getSpeed() {
		return speed;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	public void setBlock(int block) {
		this.block = block;
	}

	/**
	 * Zeroes every numeric stat; alive is not assigned here, so it keeps Java's default of false
	 * until setAlive is called.
	 */
	public CombatStats() {
		hp = mp = atk = 0;
		def = 0;
		crit = 0;
		dodge = 0;
		speed = 0;
		accuracy = 0;
		block = 0;
	}

	private int hp, mp, atk;
	private boolean alive;
	private int def, crit, dodge, speed, accuracy,block;

}
