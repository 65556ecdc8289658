/*
 * Each method reads one value directly from a fresh cc.zuv manager object or from Build. Nothing
 * is cached, so every call asks the system again.
 */
package com.lanratra.android.common.ui.utility;

import android.content.Context;
import android.os.Build;

import cc.zuv.android.manager.DevMan;
import cc.zuv.android.manager.PkgMan;
import cc.zuv.android.manager.TeleMan;
import cc.zuv.android.manager.WifiMan;

import java.util.UUID;

/**
 * 推送绑定上报的设备信息
 */
public class DeviceUtil {

	/**
	 * 设备码: 由 ANDROID_ID 算出的 UUID, 同一设备(同一签名)不变
	 */
	public static String getDeviceCode(Context context) {
		String androidid = new DevMan(context).getAndroidID();
		// String.valueOf turns a null ANDROID_ID into the text null before hashing.
		// nameUUIDFromBytes is deterministic, so the same input always yields the same UUID.
		return UUID.nameUUIDFromBytes(String.valueOf(androidid).getBytes()).toString();
	}

	/** IMEI */
	public static String getDeviceId(Context context) {
		return new TeleMan(context).getDeviceID();
	}

	/** IMSI */
	public static String getSubscribeId(Context context) {
		return new TeleMan(context).getSubscriberID();
	}

	public static String getUserMobile(Context context) {
		return new TeleMan(context).getLine1Number();
	}

	public static String getSystemInfo(Context context) {
		return new DevMan(context).getVersionInfo();
	}

	public static String getHardwareInfo() {
		return Build.HARDWARE;
	}

	public static int getVersionCode(Context context) {
		return new PkgMan(context).getVerCode(context.getPackageName());
	}

	public static String getVersionName(Context context) {
		return new PkgMan(context).getVerName(context.getPackageName());
	}

	public static String getMacAddress(Context context) {
		return new WifiMan(context).getMacAddress();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getVendorInfo() {
		return Build.MANUFACTURER;
	}
}
