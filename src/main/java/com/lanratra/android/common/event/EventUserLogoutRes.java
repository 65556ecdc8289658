/*
 * Result event holding only the code and msg passed to EventResult.
 */
package com.lanratra.android.common.event;

public class EventUserLogoutRes extends EventResult {

	public EventUserLogoutRes()
	{}
	
	public EventUserLogoutRes(int code, String msg) {
		super(code, msg);
	}
	
}
