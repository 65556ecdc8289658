/*
 * Immutable bundle of a mobile number, an SMS code and a new password, all set once by the
 * constructor and read through getters.
 */
package com.lanratra.android.common.event;

/**
 * Password reset by SMS code: the mobile, the code and the new password in clear.
 */
public class EventUserChgPassBySmsReq {

	private String mobile;
	private String smsCode;
	/**
	 * Kept as the plain String passed in, so any holder of the event can read it.
	 */
	private String newPass;

	public EventUserChgPassBySmsReq(String mobile, String smsCode, String newPass)
	{
		this.mobile = mobile;
		this.smsCode = smsCode;
		this.newPass = newPass;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public String getNewPass() {
		return newPass;
	}

}
