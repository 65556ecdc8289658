/*
 * Keeps at most one progress dialog in a static field; every show first closes and forgets the
 * previous one, and cancelProgress clears it.
 */
package cn.selrilia.android.easyhome.family.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载进度框：再次显示时先关闭前一个。
 */
public class UIProgressUtil {

	private static ProgressDialog progressDialog;

	public static void showProgress(Context context) {
		showProgress(context, "加载中...", true);
	}

	public static void showProgress(Context context, String message) {
		showProgress(context, message, true);
	}

	public static void showProgress(Context context, boolean cancelable) {
		showProgress(context, "加载中...", cancelable);
	}

	private static void showProgress(Context context, String message, boolean cancelable) {
		// Closing the earlier dialog first keeps only one on screen and ensures the field never
		// loses track of a showing dialog.
		cancelProgress();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		// Touching outside never closes the dialog; when cancelable is true, only the back key
		// does.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public static void cancelProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
