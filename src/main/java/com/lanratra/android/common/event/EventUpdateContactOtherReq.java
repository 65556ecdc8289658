/*
 * Immutable request naming a user, a group and a holder by id, all fixed in the constructor.
 */
package com.lanratra.android.common.event;

/**
 * Asks to refresh one contact of a group, for the user holding the list.
 */
public class EventUpdateContactOtherReq {

	private long userId;
	private long groupId;
	private long holderId;

	/**
	 * Argument order is user, group, holder; all three are longs, so a call that swaps them still
	 * compiles.
	 */
	public EventUpdateContactOtherReq(long userId, long groupId, long holderId)
	{
		this.userId = userId;
		this.groupId = groupId;
		this.holderId = holderId;
	}

	public long getUserId() {
		return userId;
	}

	public long getGroupId() {
		return groupId;
	}

	public long getHolderId() {
		return holderId;
	}

}
