package com.lanratra.android.common.event;

/**
 * Sign-out request; force also turns off auto logon for the stored user.
 */
public class EventUserLogoutReq {

	private boolean force;

	public EventUserLogoutReq()
	{
	}

	public EventUserLogoutReq(boolean force)
	{
		this.force = force;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

}
