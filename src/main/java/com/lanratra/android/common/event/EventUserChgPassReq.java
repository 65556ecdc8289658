/*
 * Immutable pair of the old and new password strings, fixed by the constructor and read back
 * through getters.
 */
package com.lanratra.android.common.event;

/**
 * Password change: the old password as stored and the new one in clear.
 */
public class EventUserChgPassReq {

	private String oldPass;
	private String newPass;

	public EventUserChgPassReq(String oldPass, String newPass)
	{
		this.oldPass = oldPass;
		this.newPass = newPass;
	}

	public String getOldPass() {
		return oldPass;
	}

	public String getNewPass() {
		return newPass;
	}

}
