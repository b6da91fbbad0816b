/*
 * Simple mail entry holding an index, an amount and a text, which start as zero, zero and an empty
 * string.
 */
package com.melrolio.dragon.model;

public class MailItem {

	private int index;
	private int amount;
	private String text;
	
	public MailItem() {
		index = 0;
		amount = 0;
		text = "";
	}
	
	public int getAmount() {
		return amount;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
