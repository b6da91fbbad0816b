/*
 * Sources a reward can come from; NONE is Reward's default.
 */
package com.melrolio.dragon.model;

public enum RewardType {
	LoginEveryDay,
	OnlineAward,
	PassScene,
	PvpArena,
	NONE,
}
