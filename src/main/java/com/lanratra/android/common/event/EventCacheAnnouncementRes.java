package com.lanratra.android.common.event;

/**
 * Result of publishing a cached announcement, linked to it by its event id.
 */
public class EventCacheAnnouncementRes extends EventResult {

	private String eventId;

	public EventCacheAnnouncementRes()
	{
	}

	public EventCacheAnnouncementRes(String eventId, int code, String msg)
	{
		super(code, msg);
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

}
