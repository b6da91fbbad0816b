/*
 * Account and progress state of the local player: currencies, experience and level, energy, rank
 * values and a subscription countdown. Level follows experience through GameState.getLevelExp,
 * which is used as the cumulative experience needed to leave a level.
 */
package com.melrolio.dragon.model;

public class Player {

	public String getName() {
		return name;
	}
	
	public void setGold(int gold) {
		this.gold = gold;
	}
    public void setLastLoginTime(long lastLoginTime)
    {
        this.lastLoginTime = lastLoginTime;
    }
	public void setToken(String token) {
		this.token = token;
	}
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
	public int getGold() {
		return gold;
	}
	
	public void addGold(int gold) {
		this.gold += gold;
	}	
	public void setName(String name) {
		this.name = name;
	}
	public void setAutoFight(boolean autoFight) {
		this.autoFight = autoFight;
	}
	public int getCrystals() {
		return crystals;
	}
    public void setCrystals(int crystals
                            ) {
		this.crystals = crystals;
	}
    public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
	
    /**
     * Experience earned inside the current level, computed as total exp minus the threshold of the
     * previous level.
     */
    public int getLevelExp() {
		return exp - GameState.getLevelExp(level - 1);
	}
	
	public void addExp(int exp) {
		setExp(this.exp + exp);
	}
	
	/**
	 * Width of the current level in experience; when the threshold difference is zero or negative
	 * it returns 999999999 instead.
	 */
	public int getExpToNextLevel() {
		final int maxExp = GameState.getLevelExp(level) - GameState.getLevelExp(level - 1);
		return maxExp > 0 ? maxExp : 999999999;
	}

    /**
     * Raises level until exp is below the current threshold; with getLevelExp(1)=100,
     * getLevelExp(2)=250 and exp 260, level 1 ends at 3. The method never lowers level.
     */
    public void setExp(int exp) {
		this.exp = exp;
		while (this.exp >= GameState.getLevelExp(level)) level++;		
	}

	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public int getEnergy() {
		return energy;
	}
	
	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public int getHonor() {
		return honor;
	}

	public void setHonor(int honor) {
		this.honor = honor;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getToken() {
		return token;
	}

	public void setPrestige(int prestige) {
		this.prestige = prestige;
	}
	
	/**
	 * Stores the end time in epoch seconds as remainder plus the current time, and sets subscribed
	 * only for a positive remainder; a remainder of 3600 ends one hour from now.
	 */
	public void startCountdown(int remainder) {
		setSubscribed(remainder > 0);
		this.countdownEnd = (int) (remainder + System.currentTimeMillis() / 1000);
	}

	public boolean isSubscribed() {
		return subscribed;
	}
	
	/**
	 * Seconds left until countdownEnd, floored at zero once that time has passed.
	 */
	public int getRemainingSeconds() {
		return (int) Math.max(0, countdownEnd - System.currentTimeMillis() / 1000);
	}

	public void setFame(int fames) {
		this.fame = fames;
	}

	public void setVip(int level) {
		this.vip = level;
	}
	
	public boolean isAutoFight() {
		return autoFight;
	}
	
	public boolean isOnline() {
		return online;
	}

	public int getFame() {
		return fame;
	}

	public int getVip() {
		return vip;
	}

	private String token = null;
	private String name = "Adam";	
	private int gold = 0;
	private int crystals = 0;
	private int exp = 0;
	private int bonus, level = 1, energy = 0, honor = 0;
	private String nickname = "EVANGELION";
	private int rank = 0, prestige = 0;
	private int countdownEnd;
	private boolean subscribed  = false;
	private boolean autoFight = false;
	private boolean online = false;
	@SuppressWarnings("unused")
	private boolean banned = false;
	@SuppressWarnings("unused")
	private boolean muted = false;
	
	private int fame,vip,reserved;
	
    @SuppressWarnings("unused")
	private long lastLoginTime;

    /**
     * Grows by 6 per level on top of 100, so level 10 gives 160.
     */
    public int getMaxEnergy() {
        return level * 6 + 100;
    }

	// FREE_MONEY is gold, CASH_MONEY is crystals
	public void setFreeMoney(int money) {
		setGold(money);
	}
	public void setCashMoney(int money) {
		setCrystals(money);
	}
	public void setPlayerExp(int exp) {
		setExp(exp);
	}
}
