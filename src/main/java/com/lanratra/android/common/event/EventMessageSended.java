package com.lanratra.android.common.event;

/**
 * Tells that the chat message with this event id has been sent.
 */
public class EventMessageSended {

	private String eventId;

	public EventMessageSended(String eventId)
	{
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

}
