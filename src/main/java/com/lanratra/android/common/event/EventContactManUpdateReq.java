/*
 * Event object holding a group id and a holder id as longs; the only constructor sets both
 * together and checks neither of them.
 */
package com.lanratra.android.common.event;

public class EventContactManUpdateReq {
	
	private long groupId;
	private long holderId;
	
	public EventContactManUpdateReq(long groupid, long holderid)
	{
		this.groupId = groupid;
		this.holderId = holderid;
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
