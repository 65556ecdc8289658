/*
 * Immutable pair of a user id and an action code, both fixed in the constructor and read through
 * getters.
 */
package com.lanratra.android.common.event;

/**
 * Asks to load (action 1) or drop (action 2) the cached data of a user.
 */
public class EventLoadUserData {

	private long userId;
	/**
	 * Plain int, not checked here against any set of codes.
	 */
	private int action;

	public EventLoadUserData(long userId, int action)
	{
		this.userId = userId;
		this.action = action;
	}

	public long getUserId() {
		return userId;
	}

	public int getAction() {
		return action;
	}

}
