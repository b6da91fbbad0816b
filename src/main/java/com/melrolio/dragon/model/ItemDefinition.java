/*
 * Holds one item's static data plus lookup tables shared by all items. The static maps, filled
 * once when the class loads, tie numeric keys to title strings, numeric attribute keys to
 * AttributeType, and each AttributeType to an icon drawable. Instances carry id, values, levels,
 * price and currency, and look up name and description through DragonApp.getStringById from stored
 * resource ids each time they are read.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;

import java.util.HashMap;

public class ItemDefinition {
	
	/**
	 * Public and mutable; keys 101 to 701 in steps of 100 map to Dragon_Text1 to Dragon_Text7, and
	 * any other key gives null from get.
	 */
	public static HashMap<Integer, Integer> titleResIds = new HashMap<Integer, Integer>();
	
	static{
		titleResIds.put(101, R.string.Dragon_Text1);
		titleResIds.put(201, R.string.Dragon_Text2);
		titleResIds.put(301, R.string.Dragon_Text3);
		titleResIds.put(401, R.string.Dragon_Text4);
		titleResIds.put(501, R.string.Dragon_Text5);
		titleResIds.put(601, R.string.Dragon_Text6);
		titleResIds.put(701, R.string.Dragon_Text7);
	}
	
	/**
	 * Several keys can share a type: 35, 36 and 37 all give MAGIC. A key not listed gives null.
	 */
	public static final HashMap<Integer, AttributeType> attributeByKey = new HashMap<Integer, AttributeType>();
	/**
	 * Holds exactly one icon for each of the eight AttributeType values.
	 */
	public static final HashMap<AttributeType, Integer> iconResByAttribute = new HashMap<AttributeType, Integer>();
	
	static{
		attributeByKey.put(28, AttributeType.HP);
		attributeByKey.put(5, AttributeType.MP);
    	attributeByKey.put(26, AttributeType.ATTACK);
    	attributeByKey.put(27, AttributeType.DEFENCE);
    	
    	attributeByKey.put(32, AttributeType.CRITICAL);
    	attributeByKey.put(29, AttributeType.AGILE);
    	attributeByKey.put(24, AttributeType.DAMAGE);
    	
    	attributeByKey.put(35, AttributeType.MAGIC);
    	attributeByKey.put(36, AttributeType.MAGIC);
    	attributeByKey.put(37, AttributeType.MAGIC);
    	
    	iconResByAttribute.put(AttributeType.HP, R.drawable.magic_color_7);
    	iconResByAttribute.put(AttributeType.MP, R.drawable.magic_color_4);
    	iconResByAttribute.put(AttributeType.ATTACK, R.drawable.magic_color_1);
    	iconResByAttribute.put(AttributeType.DEFENCE, R.drawable.magic_color_5);
    	
    	iconResByAttribute.put(AttributeType.CRITICAL, R.drawable.magic_color_2);
    	iconResByAttribute.put(AttributeType.AGILE, R.drawable.magic_color_3);
    	iconResByAttribute.put(AttributeType.DAMAGE, R.drawable.magic_color_6);
    	
    	iconResByAttribute.put(AttributeType.MAGIC, R.drawable.magic_color_8);
	}
	
	private int id = 0;
	private int value = 0;
	private int minValue = 0;
	private int level = 0;
	private int maxStack = 0;
	private int maxLevel = 0;
	/**
	 * String resource ids; both are 0 until their setters run.
	 */
	private int nameRes;
	private int descRes;
	private boolean rare = false;
	private int tier = 0;
	@Deprecated
	private int legacyCount = 0;
	@Deprecated
	private CurrencyType legacyCurrency = CurrencyType.FreeCoin;
	private int price = 0;
	private CurrencyType currency = CurrencyType.FreeCoin;
	private boolean sellable = true;
	private boolean tradable = false;
	private boolean bound = false;
	private boolean unique = false;
	private int sortOrder = 0;
	private int quality = 0;
	private int extra = 0;
	/**
	 * Two-slot arrays that getCosts and getAmounts return directly, so callers fill or change them
	 * in place.
	 */
	private int[] costs = new int[2];
	private int[] amounts = new int[2];
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	@Deprecated
	public void setCurrency(CurrencyType currency) {
		this.currency = currency;
	}
	
	public void setRare(boolean rare) {
		this.rare = rare;
	}
	
	/**
	 * Compares ids after integer division by 100: 1203 and 1299 both give 12 and match, while 1299
	 * and 1300 do not. other must be non-null.
	 */
	public boolean isSameGroup(ItemDefinition other){
		return this.id/100 == other.id/100;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int value) {
		this.value = value;
	}

	@Deprecated
	public void setSellable(boolean sellable) {
		this.sellable = sellable;
	}

	public String getName() {
		// Resolved from nameRes on every call; nothing is cached here.
		return DragonApp.getStringById(nameRes);
	}

	public void setNameRes(int name) {
		this.nameRes = name;
	}
	
	public void setTradable(boolean tradable) {
		this.tradable = tradable;
	}

	public String getDescription() {
		return DragonApp.getStringById(descRes);
	}

	public void setDescRes(int description) {
		this.descRes = description;
	}

	public void setBound(boolean bound) {
		this.bound = bound;
	}

	public int getMinValue() {
		return minValue;
	}
	
	public void setUnique(boolean unique) {
		this.unique = unique;
	}
	
	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	
	public int getLevel() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level = level;
	}
	
	public int getMaxStack() {
		return maxStack;
	}
	
	public void setMaxStack(int maxStack) {
		this.maxStack = maxStack;
	}
	
	public void setMaxLevel(int maxLevel) {
		this.maxLevel = maxLevel;
	}
	
	public boolean isRare() {
		return rare;
	}
	
	public int getTier() {
		return tier;
	}
	
	public void setTier(int tier) {
		this.tier = tier;
	}
	
	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setSortOrder(int order) {
		this.sortOrder = order;
	}
	
	public int[] getCosts() {
		return costs;
	}
	
	public void setQuality(int quality) {
		this.quality = quality;
	}
	
	public int[] getAmounts() {
		return amounts;
	}
	
	@Override
	public String toString() {
		// Gives the name, then a space and the description only when the description is non-empty,
		// e.g. "Sword" alone or "Sword Sharp blade".
		StringBuilder b = new StringBuilder(getName());
		String desc = getDescription();
		if(desc.length()>0){
			b.append(' ');
			b.append(desc);
		}
		return b.toString();
	}
}
