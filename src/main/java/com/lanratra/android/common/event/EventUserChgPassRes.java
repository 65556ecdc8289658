/*
 * Result event holding only the code and msg passed to EventResult.
 */
package com.lanratra.android.common.event;

public class EventUserChgPassRes extends EventResult {

	public EventUserChgPassRes()
	{}
	
	public EventUserChgPassRes(int code, String msg) {
		super(code, msg);
	}
	
}
