/*
 * Produces process-wide string ids from two independent atomic counters, each starting at zero.
 */
package com.lanratra.android.common;

import java.util.concurrent.atomic.AtomicInteger;

public class EventIdRender {

	private static AtomicInteger ai = new AtomicInteger();
	private static AtomicInteger sai = new AtomicInteger();
	
	public static String renderStamp() {
		// Time and count are joined with no separator: 1700 ms and count 5 give "17005".
		return System.currentTimeMillis() + String.valueOf(ai.getAndIncrement());
	}

	public static String render() {
		return String.valueOf(sai.getAndIncrement());
	}

}
