// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatManager, which no registry serves.
// Conversations live in memory, per signed-in user; a sent message is stored at once as sent.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	// user -> (conversation id -> conversation)
	private final Map<String, Map<String, EMConversation>> users = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	private synchronized Map<String, EMConversation> conversations() {
		String user = EMClient.getInstance().getCurrentUser();
		Map<String, EMConversation> map = users.get(user);
		if (map == null) {
			map = new LinkedHashMap<String, EMConversation>();
			users.put(user, map);
		}
		return map;
	}

	/** Kept in memory already: nothing to load. */
	public void loadAllConversations() {
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations();
	}

	/** null when there is no conversation with that user yet */
	public EMConversation getConversation(String id) {
		return conversations().get(id);
	}

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	/**
	 * The message only joins its conversation: nothing leaves the device and no status callback
	 * fires, unlike Hyphenate, which delivers it through its server.
	 */
	public void sendMessage(EMMessage message) {
		store(message);
	}

	/** The stand-in's entry for a message from the chat server: stored, then told to the message listeners. */
	public void receiveMessage(EMMessage message) {
		store(message);
		for (EMMessageListener listener : listeners) {
			listener.onMessageReceived(Collections.singletonList(message));
		}
	}

	// in the conversation with the other party: the receiver of a sent message, the sender of a received one
	private synchronized void store(EMMessage message) {
		String id = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
		EMConversation conversation = conversations().get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			conversations().put(id, conversation);
		}
		conversation.appendMessage(message);
	}

	public void markAllConversationsAsRead() {
		for (EMConversation conversation : conversations().values()) {
			conversation.markAllMessagesAsRead();
		}
	}
}
