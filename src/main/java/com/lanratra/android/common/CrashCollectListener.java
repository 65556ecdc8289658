/*
 * Callback through which the crash handler passes on the path of the crash log it has just
 * written.
 */
package com.lanratra.android.common;

public interface CrashCollectListener {

	public void notifyLogger(String file);

}
