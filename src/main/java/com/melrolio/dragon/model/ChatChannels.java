/*
 * Shares four chat channel labels with implementing classes such as ChatMessage.
 */
package com.melrolio.dragon.model;

public interface ChatChannels {

	public static final String[] channelNames = new String[] {
		"Chat1",
		"Chat2",
		"Chat3",
		"Chat4",
	};
	
}
