/*
 * Holds one flag, false by default and read only through isForce.
 */
package com.lanratra.android.common.event;

/**
 * Sign-out request; force also turns off auto logon for the stored user.
 */
public class EventUserLogoutReq {

	private boolean force;

	public boolean isForce() {
		return force;
	}

}
