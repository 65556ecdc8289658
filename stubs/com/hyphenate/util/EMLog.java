// Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.util.EMLog, which no registry serves: writes to the Android log.
package com.hyphenate.util;

import android.util.Log;

public class EMLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
