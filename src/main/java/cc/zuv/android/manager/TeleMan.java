/*
 * Reads phone identifiers from TelephonyManager, and each getter turns a permission failure into
 * null.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 电话信息; 没有 READ_PHONE_STATE 权限(或系统不再提供)时为 null
 */
public class TeleMan {

	private TelephonyManager manager;

	public TeleMan(Context context) {
		manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** IMEI */
	public String getDeviceID() {
		// Each getter catches SecurityException by itself, so one denied identifier does not stop
		// the others from being read.
		try {
			return manager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** IMSI */
	public String getSubscriberID() {
		try {
			return manager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** 本机号码 */
	public String getLine1Number() {
		try {
			return manager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
