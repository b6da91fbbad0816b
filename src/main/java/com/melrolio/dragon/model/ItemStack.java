/*
 * Places an item id at a position and keeps the matching ItemDefinition. setItemId fetches the
 * definition from GameState.getItemDefinitions() and falls back to a blank definition that carries
 * only the id, so after setItemId has run getDefinition is never null.
 */
package com.melrolio.dragon.model;

public class ItemStack {
	private int quantity=0;
	private int itemId=0;
	private int position=0;
	private String name = "";
	private ItemDefinition definition;
	
	/**
	 * Leaves definition null; call setItemId before using toString or getDefinition.
	 */
	public ItemStack()
	{
		
	}
	
	public ItemStack(int itemid,int pos)
	{
		setPosition(pos);
		setItemId(itemid);
	}
	
	public static ItemStack create(int itemid,int pos)
	{
		return new ItemStack(itemid,pos);
	}
	
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
		this.itemId = itemId;
		definition = GameState.getItemDefinitions().get(itemId);
		if(definition == null)
		{
			definition = new ItemDefinition();
			definition.setId(itemId);
		}
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public ItemDefinition getDefinition()
	{
		return definition;
	}
	
	/**
	 * Two stacks are equal when both item id and position match; quantity and name are ignored.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o != null && o instanceof ItemStack)
		{
			ItemStack obj = (ItemStack)o;
			if(itemId == obj.itemId && position == obj.position){
				result = true;
			}
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		// Definition text, then "*" and the position, e.g. "Sword*3".
		StringBuilder b = new StringBuilder(getDefinition().toString());
		b.append("*");
		b.append(position);
		return b.toString();
	}
}
