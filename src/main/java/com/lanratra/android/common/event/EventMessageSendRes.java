/*
 * Extends EventResult with an event id that getEventId reads back.
 */
package com.lanratra.android.common.event;

/**
 * Result of sending a chat message, linked to it by its event id.
 */
public class EventMessageSendRes extends EventResult {

	private String eventId;

	/**
	 * Leaves eventId null, so getEventId returns null for results built this way.
	 */
	public EventMessageSendRes(int code, String msg)
	{
		super(code, msg);
	}

	public EventMessageSendRes(String eventId, int code, String msg)
	{
		super(code, msg);
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

}
