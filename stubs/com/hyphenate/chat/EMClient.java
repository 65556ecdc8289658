// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMClient, which no registry serves.
// No chat server: login makes the user current at once, and each user's conversations are kept in memory.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

	private static final EMClient instance = new EMClient();

	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private final List<EMConnectionListener> listeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	/** Nothing to connect to: the stand-in is ready as it is. */
	public void init(Context context, EMOptions options) {
	}

	public void login(String username, String password, EMCallBack callback) {
		// Any name and password succeed and onError is never called, unlike Hyphenate, whose login
		// is checked by its server and can fail.
		currentUser = username;
		callback.onSuccess();
		for (EMConnectionListener listener : listeners) {
			listener.onConnected();
		}
	}

	public void logout(boolean unbindToken) {
		currentUser = null;
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		logout(unbindToken);
		callback.onSuccess();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		listeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		listeners.remove(listener);
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
