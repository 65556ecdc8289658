// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMMessage (text messages only), which no registry serves.
// createTxtReceiveMessage is the stand-in's own way to make a received message (the real SDK gets them from its server).
package com.hyphenate.chat;

import java.util.UUID;

public class EMMessage {

	public enum Direct {
		SEND, RECEIVE
	}

	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final Direct direct;
	private final String from;
	private final String to;
	private final EMTextMessageBody body;
	private boolean unread;

	private EMMessage(Direct direct, String from, String to, String content) {
		this.direct = direct;
		this.from = from;
		this.to = to;
		this.body = new EMTextMessageBody(content);
		this.unread = direct == Direct.RECEIVE;
	}

	/** A text from the signed-in user to the given user; send it with chatManager().sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(Direct.SEND, EMClient.getInstance().getCurrentUser(), to, content);
	}

	/** A text received from the given user, unread; hand it to chatManager().receiveMessage. */
	public static EMMessage createTxtReceiveMessage(String content, String from) {
		return new EMMessage(Direct.RECEIVE, from, EMClient.getInstance().getCurrentUser(), content);
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Direct direct() {
		return direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	/**
	 * Typed as EMTextMessageBody here, so callers need no cast; Hyphenate's getBody returns the
	 * general EMMessageBody.
	 */
	public EMTextMessageBody getBody() {
		return body;
	}

	public synchronized boolean isUnread() {
		return unread;
	}

	public synchronized void setUnread(boolean unread) {
		this.unread = unread;
	}
}
