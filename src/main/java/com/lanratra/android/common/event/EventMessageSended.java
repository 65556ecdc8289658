/*
 * Holds a single event id behind a read-only getter.
 */
package com.lanratra.android.common.event;

/**
 * Tells that the chat message with this event id has been sent.
 */
public class EventMessageSended {

	private String eventId;

	public String getEventId() {
		return eventId;
	}

}
