/*
 * Wraps one message string that the constructor fixes once.
 */
package com.lanratra.android.common.event;

/**
 * Asks the open screens to refresh, with a short note of what changed.
 */
public class EventNotifyUI {

	private String msg;

	public EventNotifyUI(String msg)
	{
		this.msg = msg;
	}

}
