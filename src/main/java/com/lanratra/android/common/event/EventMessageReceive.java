/*
 * Event object wrapping one received MessageItem; the constructor stores the reference it is
 * given, so changes to that item show through getMessage.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.MessageItem;

public class EventMessageReceive {
	
	private MessageItem message;

	public EventMessageReceive(MessageItem message)
	{
		this.message=message;
	}

	public MessageItem getMessage() {
		return message;
	}

	public void setMessage(MessageItem message) {
		this.message = message;
	}
	
}
