/*
 * Receives a file transfer's total length and progress, then either the finished file or a failure
 * message.
 */
package com.lanratra.android.common.smarthttp;

import java.io.File;

public interface SmartFileCallback {

	void onLength(long length);
	
	void onSuccess(File file);
	
	void onProgress(long transfers);
	
	/**
	 * 操作失败
	 * 
	 * @param message，错误信息
	 */
	void onFailure(String message);
	
}
