/*
 * Adds no fields of its own; code and message pass straight to EventResult.
 */
package com.lanratra.android.common.event;

/**
 * Result of reporting the GeTui client id, with only the code and message inherited from EventResult.
 */
public class EventGeTuiClientIdRes extends EventResult {


	public EventGeTuiClientIdRes(int code, String msg)
	{
		super(code, msg);
	}

}
