/*
 * Result event that adds nothing beyond the code and msg given to EventResult.
 */
package com.lanratra.android.common.event;

public class EventContactManUpdateRes extends EventResult {

	public EventContactManUpdateRes()
	{}
	
	public EventContactManUpdateRes(int code, String msg) {
		super(code, msg);
	}
	
}
