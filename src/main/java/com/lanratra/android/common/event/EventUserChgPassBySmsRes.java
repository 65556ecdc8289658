/*
 * Result event that adds nothing beyond the code and msg given to EventResult.
 */
package com.lanratra.android.common.event;

public class EventUserChgPassBySmsRes extends EventResult {

	public EventUserChgPassBySmsRes()
	{}
	
	public EventUserChgPassBySmsRes(int code, String msg) {
		super(code, msg);
	}
	
}
