// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMConnectionListener, which no registry serves.
package com.hyphenate;

public interface EMConnectionListener {

	void onConnected();

	/** error: an EMError code */
	void onDisconnected(int error);
}
