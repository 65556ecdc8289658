/*
 * Pairs an event id with the code and message that the EventResult constructor stores; all three
 * are fixed at construction.
 */
package com.lanratra.android.common.event;

/**
 * Result of publishing a cached announcement, linked to it by its event id.
 */
public class EventCacheAnnouncementRes extends EventResult {

	private String eventId;

	public EventCacheAnnouncementRes(String eventId, int code, String msg)
	{
		super(code, msg);
		this.eventId = eventId;
	}

}
