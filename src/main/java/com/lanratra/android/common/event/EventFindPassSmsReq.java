/*
 * Event object carrying one mobile string, set by the constructor and replaceable through
 * setMobile.
 */
package com.lanratra.android.common.event;

public class EventFindPassSmsReq {
	
    private String mobile;
    
    public EventFindPassSmsReq(String _mobile)
    {
    	mobile = _mobile;
    }

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
