/*
 * Carries one network battle's identifying, progress and log values and its player list, as an
 * Entity tagged EntityType.NetBattleEntity. Every setter just stores its argument and every getter
 * returns the stored field; nothing is validated or derived.
 */
package com.melrolio.dragon.model;

import java.util.ArrayList;

public class NetBattleData extends Entity {
	private int id = 0;
	/**
	 * String fields start as empty strings, so their getters return "" until set.
	 */
	private String name = "";
	private int level = 0;
	
	private String title = "";
	private int rank = 0;

	private int count = 0;
	
	private String subtitle = "";
	private int speed = 0;
	
	private String text = "";
	
	private int turn = 0;
	private int round = 0;
	
	private String log = "";
	/**
	 * false until setFinished(true); this class never changes it on its own.
	 */
	private boolean finished = false;
	
	/**
	 * Raw ArrayList with no element type. setPlayers keeps the caller's list itself rather than a
	 * copy, and getPlayers returns that same list, so a change made on either side is shared.
	 */
	private ArrayList players = new ArrayList();
	
	public NetBattleData() {
		super(EntityType.NetBattleEntity);
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPlayers(ArrayList players) {
		this.players = players;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	public String getName() {
		return name;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public int getLevel() {
		return level;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTurn(int turn) {
		this.turn = turn;
	}

	public void setLog(String log) {
		this.log = log;
	}
	
	public int getCount() {
		return count;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public String getText() {
		return text;
	}
	
	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getTurn() {
		return turn;
	}
	
	public int getRound() {
		return round;
	}
	
	public int getSpeed() {
		return speed;
	}

	public String getLog() {
		return log;
	}

	public ArrayList getPlayers() {
		return players;
	}

	public boolean isFinished() {
		return finished;
	}
}
