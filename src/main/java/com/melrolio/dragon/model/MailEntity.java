/*
 * Holds one mail's id, sequence, sender, title, content, times, optional item attachment and
 * status. Setters store their argument with no checks.
 */
package com.melrolio.dragon.model;

import java.io.Serializable;

// 邮件信息
public class MailEntity implements Serializable {
	private int id = 0;
	private int sequence = 0;
	/**
	 * A new mail starts UNREAD; setStatus accepts any MailStatus and enforces no order between
	 * states.
	 */
	private MailStatus status = MailStatus.UNREAD;
	/**
	 * Text fields default to empty strings, so their getters return "" until a setter replaces
	 * them.
	 */
	private String sender = "";
	private String title = "";
	private String content = "";
	/**
	 * Times are stored exactly as given; nothing here compares them or checks expiry.
	 */
	private long sentTime = 0;
	private long expireTime = 0;
	/**
	 * null until setAttachment is called; getAttachment returns whatever was stored.
	 */
	private ItemStack attachment = null;
	private boolean deleted = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSentTime(long time) {
		sentTime = time;
	}

	public void setAttachment(ItemStack attachment) {
		this.attachment = attachment;
	}

	public void setStatus(MailStatus status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setExpireTime(long time) {
		expireTime = time;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public MailStatus getStatus() {
		return status;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ItemStack getAttachment() {
		return attachment;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public String getTitle() {
		return title;
	}

	public long getSentTime() {
		return sentTime;
	}

	public String getSender() {
		return sender;
	}

	public String getContent() {
		return content;
	}
}
