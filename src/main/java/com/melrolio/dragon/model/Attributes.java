/*
 * Holds seven integer character attributes as a plain mutable value object; each has a getter and
 * a setter that read or overwrite the field directly with no range check, so negative or very
 * large values are stored exactly as given.
 */
package com.melrolio.dragon.model;

public class Attributes {
    /**
     * Starts every attribute at zero; the chained assignments give the same result as Java's
     * default field values.
     */
    public Attributes() {
        strength = agility = intelligence = 0;
        stamina = luck = wisdom = 0;
        charisma = 0;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getAgility() {
        return agility;
    }

    public void setAgility(int agility) {
        this.agility = agility;
    }

    public int getIntelligence() {
        return intelligence;
    }

    public void setIntelligence(int intelligence) {
        this.intelligence = intelligence;
    }

    public int getStamina() {
        return stamina;
    }

    public void setStamina(int stamina) {
        this.stamina = stamina;
    }

    public int getLuck() {
        return luck;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public int getWisdom() {
        return wisdom;
    }

    public void setWisdom(int wisdom) {
        this.wisdom = wisdom;
    }

    public int getCharisma() {
        return charisma;
    }

    public void setCharisma(int charisma) {
        this.charisma = charisma;
    }

    private int strength;
    private int agility;
    private int intelligence;
    private int stamina;
    private int luck;
    private int wisdom;
    private int charisma;
}
