/*
 * Row of the chat-message table for one message between the holder and the user userId, with its
 * payload in data and extra and a timestamp. The three flags are separate booleans, all false on a
 * new instance, so a fresh row counts as not received, unsent and unread until they are set.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 聊天消息: eventId 关联发送中的消息; comed 为收到的, sended 为已发出的.
 */
@Table(name = "tbl_message_item_1")
public class MessageItem {

	private int id;
	private String eventId;
	private long holderId;
	private long userId;
	private int type;
	private String data;
	private String extra;
	private long time;
	private String sequence;
	private boolean comed;
	private boolean sended;
	private boolean readed;

	public MessageItem()
	{
	}

	public int getId() {
		return id;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * The field is an int but only setType(byte) writes it, so the cast returns exactly what was
	 * set, e.g. -1 stays -1; no value outside -128..127 arises through this class.
	 */
	public byte getType() {
		return (byte) type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSequence() {
		return sequence;
	}

	public boolean isComed() {
		return comed;
	}

	public void setComed(boolean comed) {
		this.comed = comed;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

}
