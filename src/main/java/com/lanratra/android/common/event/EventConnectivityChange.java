/*
 * Mutable holder of three independent flags; the no-argument constructor leaves all of them false
 * until the setters run.
 */
package com.lanratra.android.common.event;

/**
 * Network state seen by the connectivity receiver: whether a network is up, and which kinds.
 */
public class EventConnectivityChange {

	/**
	 * Set on its own, so a true mobile or wifi flag does not make this one true, nor the reverse.
	 */
	private boolean active;
	private boolean mobile;
	private boolean wifi;

	public EventConnectivityChange()
	{
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isMobile() {
		return mobile;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	public boolean isWifi() {
		return wifi;
	}

	public void setWifi(boolean wifi) {
		this.wifi = wifi;
	}

}
