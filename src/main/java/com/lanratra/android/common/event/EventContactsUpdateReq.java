/*
 * Event object carrying one holder id; the only constructor requires it, with no default value.
 */
package com.lanratra.android.common.event;

public class EventContactsUpdateReq {
	private long holderId;

	public EventContactsUpdateReq(long holderId)
	{
		this.holderId = holderId;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}
}
