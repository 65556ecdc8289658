/*
 * Contract for objects that carry an HTTP status as a getter and setter pair.
 */
package com.lanratra.android.common.response.impl;

public interface ProviderResult {

	/*
	 * 调用HTTP状态
	 */
	int status();

	void status(int status);
	
}
