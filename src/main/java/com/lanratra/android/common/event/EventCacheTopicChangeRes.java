/*
 * Holds a result code and message through EventResult, plus an event id that only the
 * three-argument constructor sets.
 */
package com.lanratra.android.common.event;

/**
 * Result of publishing a cached topic, linked to it by its event id.
 */
public class EventCacheTopicChangeRes extends EventResult {

	private String eventId;

	/**
	 * Leaves eventId null.
	 */
	public EventCacheTopicChangeRes(int code, String msg)
	{
		super(code, msg);
	}

	public EventCacheTopicChangeRes(String eventId, int code, String msg)
	{
		super(code, msg);
		this.eventId = eventId;
	}

}
