/*
 * Row of the conversation-summary table: for one holder and one other user, the latest message's
 * type, data, time and direction flags, plus an unread count. unreadNum starts at 0 and changes
 * only through setUnreadNum, so the caller keeps the count.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 与一个联系人的最后一条消息与未读条数.
 */
@Table(name = "tbl_message_last_1")
public class MessageLast {

	private int id;
	private long holderId;
	private long userId;
	private int type;
	private String data;
	private long time;
	private boolean comed;
	private boolean sended;
	private int unreadNum;

	public MessageLast()
	{
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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
	 * Same int-stored byte as in MessageItem: only setType(byte) writes it, so the cast gives back
	 * the value that was set.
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

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setComed(boolean comed) {
		this.comed = comed;
	}

	public void setSended(boolean sended) {
		this.sended = sended;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

}
