/*
 * Reports the outcome of a request that returns only response headers.
 */
package com.lanratra.android.common.smarthttp;

import org.apache.http.Header;

public interface SmartHeadCallback {

	void onSuccess(int errcode, Header[] headers);
	
	void onFailure(int status, Header[] headers, String message);
	
}
