/*
 * Bundles four sign-in values, set once by the single constructor; no method here changes them
 * afterwards.
 */
package com.lanratra.android.common.event;

/**
 * Sign-in state handed to the web pages: whether logged in, the token, the user id and type.
 */
public class EventH5Login {

	private boolean logined;
	private String token;
	private long userId;
	private String userType;

	public EventH5Login(boolean logined, String token, long userId, String userType)
	{
		this.logined = logined;
		this.token = token;
		this.userId = userId;
		this.userType = userType;
	}

}
