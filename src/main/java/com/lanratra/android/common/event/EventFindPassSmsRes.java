/*
 * Result event that passes code and msg to EventResult and can echo back a mobile string.
 */
package com.lanratra.android.common.event;

public class EventFindPassSmsRes extends EventResult {

	private String mobile;

	/**
	 * Only the three-argument constructor sets mobile; this form and the two-argument form leave
	 * it null.
	 */
	public EventFindPassSmsRes()
	{}
	
	public EventFindPassSmsRes(int code, String msg) {
		super(code, msg);
	}
	
	public EventFindPassSmsRes(int code, String msg, String _mobile) {
		super(code, msg);
		mobile=_mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
}
