/*
 * A playable stage built from a StageBase: the constructor copies its map rectangle, image path,
 * name and level range, and the class adds progress data such as state, rank, chapter, stage and
 * clear count. Setting the name also derives a short display label from it.
 */
package com.melrolio.dragon.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PveStage extends StageBase {
	/**
	 * Greedy \d+ takes all but the last two digits, which form the stage part, e.g. "pve312e"
	 * splits into 3 and 12; a name needs at least three digits to match.
	 */
	private final static Pattern pvePattern = Pattern.compile("pve(\\d+)(\\d{2})e");
	
	private String label = "";
	private StageState state = StageState.LOCK;
	private int rank = 0;
	
	private int chapter = 0;
	private int stage = 0;
	private String description = "";
	private int clearCount = 0;
	
	public PveStage(StageBase stage) {
		setMapX(stage.getMapX());
		setMapY(stage.getMapY());
		setMapWidth(stage.getMapWidth());
		setMapHeight(stage.getMapHeight());
		setImagePath(stage.getImagePath());
		// This call goes to the override below, so the label is derived during construction.
		setName(stage.getName());
		setMinLevel(stage.getMinLevel());
		setMaxLevel(stage.getMaxLevel());
	}

	public String getLabel() {
		return label;
	}

	// the scene id ("pveNNNe") is the stage name
	public String getSceneId() {
		return getName();
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public void setState(StageState state) {
		this.state = state;
	}
	
	public void setDescription(String descriptioin) {
		this.description = descriptioin;
	}
	
	public StageState getState() {
		return state;
	}


	public void setChapter(int chapter) {
		this.chapter = chapter;
	}
	
	@Override
	public void setName(String name) {
		super.setName(name);
		Matcher matcher = pvePattern.matcher(name);
		if (matcher.find()) {
			String ch = matcher.group(1);
			String st = matcher.group(2);
			// Chapter 101 shows as "H", and a leading zero is dropped from the stage part:
			// "pve10105e" gives "H-5", and "pve1203e" gives "12-3". A name with no match keeps the
			// previous label, and chapter and stage are never filled from the name.
			if (ch.equals("101")) {
				ch = "H";
			}
			if (st.charAt(0) == '0' && st.length()>1) {
				st = st.substring(1);
			}
			this.label = ch+"-"+st;
		}
	}
	
	public int getRank() {
		return rank;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}
	
	public int getChapter() {
		return chapter;
	}

	public void setClearCount(int clearCount) {
		this.clearCount = clearCount;
	}

	public int getStage() {
		return stage;
	}

	public String getDescription() {
		return description;
	}

	public int getClearCount() {
		return clearCount;
	}
}
