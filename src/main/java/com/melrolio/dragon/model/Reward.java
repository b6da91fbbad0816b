/*
 * Reward record with a RewardType and four integer values (amount, count, limit and bonus); the
 * copy constructor lets TimedReward start from an existing reward.
 */
package com.melrolio.dragon.model;

public class Reward {

	private RewardType type;
	private int amount, count, limit,bonus;
	
	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setType(RewardType type) {
		this.type = type;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public RewardType getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setBonus(int value) {
		bonus = value;
	}

	public int getCount() {
		return count;
	}

	public int getLimit() {
		return limit;
	}

	public int getBonus() {
		return bonus;
	}

	/**
	 * Defaults to RewardType.NONE with every number set to zero.
	 */
	public Reward() {
		type = RewardType.NONE;
		amount = count = limit = bonus = 0;
    }

	/**
	 * Copies all five fields; a null argument throws NullPointerException.
	 */
	public Reward(Reward baseData) {
		type = baseData.getType();
        amount = baseData.getAmount();
        count = baseData.getCount();
        limit = baseData.getLimit();
        bonus = baseData.getBonus();
	}
}
