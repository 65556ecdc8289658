/*
 * Describes one photo folder; setDir derives name from the path, while the four-argument
 * constructor takes name as given, so a later setDir replaces it.
 */
package com.lanratra.android.common.persist;

import java.io.Serializable;

/**
 * 相册目录: 路径, 名称(默认为路径的最后一段), 第一张图片和图片数; 可放进 Intent.
 */
public class ImageFolder implements Serializable {

	private static final long serialVersionUID = 1L;

	private String dir;
	private String name;
	private String firstImagePath;
	private int count;

	public ImageFolder() {
	}

	public ImageFolder(String dir, String firstImagePath, String name, int count) {
		this.dir = dir;
		this.firstImagePath = firstImagePath;
		this.name = name;
		this.count = count;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		// Keeps the text after the last slash: "/sdcard/DCIM/Camera" gives "Camera", a path with
		// no slash keeps the whole string (-1 + 1 = 0), "/a/b/" gives an empty name, and null
		// throws NullPointerException.
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
