/*
 * Static definition of a task: order, TaskType, name resource, goal, reward resource, experience,
 * gold, gems, honor and chapter, plus requirement and reward lists that are created once and
 * filled in place.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.DragonApp;

import java.util.ArrayList;

public class TaskTemplate {

	private int order;
	private TaskType type;
	private int nameRes;
	private int goal;
	private int reward,exp,gold,gems,honor;
    private int chapter;

    public ArrayList getRequirements() {
        return requirements;
    }

    public ArrayList getRewards() {
        return rewards;
    }

    public int getOrder() {
		return order;
	}
	
	public void setOrder(int index) {
		order = index;
	}
	
	public void setType(TaskType type) {
		this.type = type;
	}
	
	public TaskType getType() {
		return type;
	}

	public void setNameRes(int res) {
		nameRes = res;
	}

	/**
	 * The text is looked up on every call rather than stored.
	 */
	public String getName() {
		return DragonApp.getStringById(nameRes);
	}
	
	public void setGoal(int goal) {
		this.goal = goal;
	}

	public int getGoal() {
		return goal;
	}
	
	/**
	 * Stores a resource id; TaskProgress.getDescription turns it into the displayed text.
	 */
	public void setReward(int res) {
		reward = res;
	}

	public int getReward() {
		return reward;
	}
	
	public void setExp(int num) {
		exp = num;
	}

	public int getExp() {
		return exp;
	}

	public void setGold(int num) {
		gold = num;
	}

	public int getGold() {
		return gold;
	}

	public void setGems(int num) {
		gems = num;
	}

	public int getGems() {
		return gems;
	}

	public void setHonor(int num) {
		honor = num;
	}

	public int getHonor() {
		return honor;
	}
	
	/**
	 * Every field starts at zero or TaskType.NONE; chapter keeps Java's default of zero.
	 */
	public TaskTemplate() {
		order = 0;
		type = TaskType.NONE;
		nameRes = 0;
		goal = 0;
		reward = 0;
		exp = 0;
		gold = 0;
		gems = 0;
		honor = 0;
        requirements = new ArrayList();
        rewards = new ArrayList();
    }

    public void setChapter(int value) {
        chapter = value;
    }

    public int getChapter() {
        return chapter;
    }

    /**
     * These are final, so the list objects are never replaced; only their contents change.
     */
    private final ArrayList requirements;
    private final ArrayList rewards;

}
