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

	public boolean isLogined() {
		return logined;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
