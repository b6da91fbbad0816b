/*
 * Models one chat message with a sender name and level, a send time, a read flag, extra text, a
 * type code, a two-element position and a ChatScope. It implements ChatChannels only to inherit
 * the channel label array.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.R;

public class ChatMessage implements ChatChannels {

	private int sequence;

    public String getSenderName() {
        return senderName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getSenderLevel() {
        return senderLevel;
    }

    public void setSenderLevel(int senderLevel) {
        this.senderLevel = senderLevel;
    }

    /**
     * The icon_1000 drawable id is folded into 0, so getType returns 0 for both values; any other
     * value is kept as given.
     */
    public void setType(int type) {
        this.type = type;
        if (this.type == R.drawable.icon_1000)
            this.type = 0;
    }

    /**
     * Returns the internal two-element array, so callers can read or change the position in place.
     */
    public int[] getPosition() {
        return position;
    }

    public boolean isRead() {
        return read;
    }

    public long getSentAt() {
        return sentAt;
    }

    public String getExtra() {
        return extra;
    }

    public ChatScope getScope() {
        return scope;
    }

    public int getType() {
        return type;
    }

    private String senderName, rawText;
	private int senderLevel, flags;
    private boolean read;
    private long sentAt;
    private String extra;
    private int type;
    private ChatScope scope;
    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSentAt(long sentAt) {
        this.sentAt = sentAt;
    }

    public void setScope(ChatScope scope) {
        this.scope = scope;
    }

    public void setSenderName(String value) {
        senderName = value;
    }

    public void setRead( boolean value )
    {
        read = value;
    }

	private int[] position;

	/**
	 * The defaults give an empty, unread message in WORLD scope, with sequence, send time and type
	 * all zero.
	 */
	public ChatMessage() {
		sequence = 0;
		senderName = "";
		rawText = "";
		senderLevel = 0;
		flags = 0;
		position = new int[2];
		position[0] = position[1] = 0;
		read = false;
		sentAt = 0;
		extra = "";
		type = 0;
		scope = ChatScope.WORLD;
	}
}
