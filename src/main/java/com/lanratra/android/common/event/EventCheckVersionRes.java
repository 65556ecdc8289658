/*
 * Result event that passes code and msg to EventResult and may add a Version.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.Version;

public class EventCheckVersionRes extends EventResult {
	private Version version;

	/**
	 * This form and the two-argument form leave version null, so readers must check getVersion for
	 * null.
	 */
	public EventCheckVersionRes() {
	}
	
	public EventCheckVersionRes(int code, String msg) {
		super(code, msg);
	}
	
	public EventCheckVersionRes(int code, String msg, Version ver) {
		super(code, msg);
		this.version = ver;
	}

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}
}
