/*
 * Describes an upgrade package the app can install: its version code and name, download URL,
 * description, size, release time, upgrade type and file MD5. It is a plain bean with a getter and
 * setter per field and no checks of its own.
 */
package com.lanratra.android.common.persist;

/**
 * 程序升级版本信息
 */
public class Version {

	/**
	 * 升级包版本号
	 */
	private int appvercode;

	/**
	 * 升级包版本名称
	 */
	private String appvername;

	/**
	 * 安装包URL
	 */
	private String appurl;

	/**
	 * 升级包描述
	 */
	private String description;

	/**
	 * 升级包大小
	 */
	private long filesize;

	/**
	 * 版本发布日期
	 */
	private long releasetime;

	/**
	 * 升级方式
	 */
	private String upgradetype;

	/**
	 * 文件MD5
	 */
	private String filemd5;

	/**
	 * An int version code, so a caller can compare it numerically against the installed build to
	 * decide whether this package is newer.
	 */
	public int getAppvercode() {
		return appvercode;
	}

	public void setAppvercode(int appvercode) {
		this.appvercode = appvercode;
	}

	public String getAppvername() {
		return appvername;
	}

	public void setAppvername(String appvername) {
		this.appvername = appvername;
	}

	public String getAppurl() {
		return appurl;
	}

	public void setAppurl(String appurl) {
		this.appurl = appurl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * A long, so a package size larger than the int range is still held without overflow.
	 */
	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public long getReleasetime() {
		return releasetime;
	}

	public void setReleasetime(long releasetime) {
		this.releasetime = releasetime;
	}

	public String getUpgradetype() {
		return upgradetype;
	}

	public void setUpgradetype(String upgradetype) {
		this.upgradetype = upgradetype;
	}

	/**
	 * MD5 of the package file as a string, for checking a downloaded file against the expected
	 * hash.
	 */
	public String getFilemd5() {
		return filemd5;
	}

	public void setFilemd5(String filemd5) {
		this.filemd5 = filemd5;
	}

}
