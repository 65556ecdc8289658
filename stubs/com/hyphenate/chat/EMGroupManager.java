// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMGroupManager, which no registry serves.
// The stand-in has no groups, so there is nothing to load.
package com.hyphenate.chat;

public class EMGroupManager {

	public void loadAllGroups() {
	}
}
