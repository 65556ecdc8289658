/*
 * A single mutable user id that reads 0 until setUserId is called after the no-argument
 * constructor.
 */
package com.lanratra.android.common.event;

/**
 * Marks the messages from one user as read.
 */
public class EventMessageReadedClear {

	private long userId;

	public EventMessageReadedClear()
	{
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

}
