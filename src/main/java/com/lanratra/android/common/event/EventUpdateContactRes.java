/*
 * Event object telling subscribers whether the contact data for a user id needs updating; it does
 * not extend EventResult.
 */
package com.lanratra.android.common.event;

public class EventUpdateContactRes {
	
	private long userId;
	private boolean needUpdate;
	
	/**
	 * Leaves userId at 0 and needUpdate false until the setters run.
	 */
	public EventUpdateContactRes()
	{
		
	}
	
	public EventUpdateContactRes(long userid, boolean needupdate)
	{
		this.userId = userid;
		this.needUpdate = needupdate;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	
}
