/*
 * Stores five integer stats (attack, defense, speed, health and morale) with plain accessors, plus
 * a copy constructor that subclasses such as ExtendedStats use to start from an existing set of
 * values.
 */
package com.melrolio.dragon.model;

public class BaseStats {

	/**
	 * Copies all five values from baseData, so later changes to either object do not affect the
	 * other; passing null throws NullPointerException.
	 */
	public BaseStats(BaseStats baseData) {
        attack = baseData.getAttack();
        speed = baseData.getSpeed();
        defense = baseData.getDefense();
        health = baseData.health;
        morale = baseData.morale;
    }

    public BaseStats() {
        attack = defense = 0;
        speed = 0;
        health = 0;
        morale = 0;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getAttack() {
        return attack;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public int getDefense() {
        return defense;
    }

    public void setMorale(int morale) {
        this.morale = morale;
    }

    public int getSpeed() {
        return speed;
    }

    public int getHealth() {
        return health;
    }

    public int getMorale() {
        return morale;
    }

    private int attack, defense, speed,health,morale;
}
