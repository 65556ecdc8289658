/*
 * Holds the same three ids as EventUpdateContactOtherReq, but starts empty and is filled through
 * setters.
 */
package com.lanratra.android.common.event;

/**
 * Asks to refresh one contact of a group, for the user holding the list; fields are set one by one.
 */
public class EventUpdateContactReq {

	private long userId;
	private long groupId;
	private long holderId;

	/**
	 * All three ids stay 0 until set, and nothing here checks that every setter ran before the
	 * event is used.
	 */
	public EventUpdateContactReq()
	{
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

}
