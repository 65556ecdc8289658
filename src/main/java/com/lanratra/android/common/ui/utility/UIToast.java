/*
 * Wraps Toast.makeText with LENGTH_SHORT, for either text or a string resource id.
 */
package com.lanratra.android.common.ui.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class UIToast {

	public static void showToastShort(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(Context context, int resid) {
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}
}
