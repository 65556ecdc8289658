/*
 * Answers installation and version questions about packages by name, using the PackageManager
 * captured at construction.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 已安装包的信息
 */
public class PkgMan {

	private PackageManager manager;

	public PkgMan(Context context) {
		manager = context.getPackageManager();
	}

	/**
	 * A missing package is turned into null, which all three public methods treat as not
	 * installed.
	 */
	private PackageInfo getInfo(String pkgname) {
		try {
			// Flags 0 asks for basic package info only, which is enough for the version fields.
			return manager.getPackageInfo(pkgname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public boolean isInstalled(String pkgname) {
		return getInfo(pkgname) != null;
	}

	/** 未安装时为 null */
	public String getVerName(String pkgname) {
		PackageInfo info = getInfo(pkgname);
		return info == null ? null : info.versionName;
	}

	/** 未安装时为 0 */
	public int getVerCode(String pkgname) {
		PackageInfo info = getInfo(pkgname);
		// versionCode is the legacy int code.
		return info == null ? 0 : info.versionCode;
	}
}
