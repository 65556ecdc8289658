/*
 * Event object wrapping a MessageItem to send; the no-argument constructor leaves message null
 * until setMessage is called.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.MessageItem;

public class EventMessageSendReq {
	private MessageItem message;

	public EventMessageSendReq() {
	}

	public EventMessageSendReq(MessageItem _message) {
		this.message = _message;
	}

	public MessageItem getMessage() {
		return message;
	}

	public void setMessage(MessageItem message) {
		this.message = message;
	}
}
