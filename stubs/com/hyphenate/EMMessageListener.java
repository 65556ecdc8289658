// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMMessageListener, which no registry serves.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {

	/**
	 * Only this callback here; Hyphenate's listener also has others, such as onCmdMessageReceived.
	 */
	void onMessageReceived(List<EMMessage> messages);
}
