/*
 * Reads device identity and build details from Settings and Build for display and logging.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DevMan {

	private Context context;

	public DevMan(Context context) {
		this.context = context;
	}

	/**
	 * ANDROID_ID, 用作模拟 IMEI
	 */
	public String getAndroidID() {
		// The value is read through the Context's ContentResolver on every call, so it can be null
		// where the setting is absent.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 设备厂商 */
	public String getVendorInfo() {
		return Build.MANUFACTURER;
	}

	/** 设备型号 */
	public String getDeviceInfo() {
		return Build.MODEL;
	}

	/** 系统版本, 例如 Android 15 (API 35) */
	public String getVersionInfo() {
		// RELEASE is the user-visible version string and SDK_INT is the numeric API level.
		return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	/** 崩溃日志用的设备详情 */
	public String getDeviceDebugInfo() {
		// The values are joined into a single comma-separated line, which keeps each crash report
		// to one line.
		return "BRAND=" + Build.BRAND + ", PRODUCT=" + Build.PRODUCT + ", DEVICE=" + Build.DEVICE
				+ ", BOARD=" + Build.BOARD + ", HARDWARE=" + Build.HARDWARE + ", DISPLAY=" + Build.DISPLAY
				+ ", FINGERPRINT=" + Build.FINGERPRINT;
	}
}
