/*
 * Base for result events: a code and message that the two-argument constructor fixes and the
 * getters read.
 */
package com.lanratra.android.common.event;

/**
 * Base of the result events: the result code (1 success, 0 failure) and its message.
 */
public class EventResult {
	
	private int resultCode;
	private String resultMsg;
	
	/**
	 * Leaves resultCode at 0 and resultMsg null.
	 */
	public EventResult()
	{}
	
	public EventResult(int code, String msg)
	{
		this.resultCode = code;
		this.resultMsg = msg;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}
	
}
