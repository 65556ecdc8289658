/*
 * Builds a time-stamped output file path under the available storage root, creating the fixed user
 * folder first so the caller can write into it.
 */
package cc.zuv.android.wspace.common;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础工具类
 * 
 */
public class FileRender {

	private static final Logger logger = LoggerFactory.getLogger(FileRender.class);

	public static String nextFile(String ext) {
		String savePath = StorageUtil.getAvaRoot();
		savePath = savePath + "/zuv/usr/13800000001/";
		FileIoUtil.makeFolder(savePath);
		long dataTake = System.currentTimeMillis();
		// The name is the current millisecond time followed by ext, so 12345 with ".amr" gives
		// 12345.amr, and ext must include its own dot.
		String jpegName = savePath + dataTake + ext;
		logger.info("nextFile:" + jpegName);
		return jpegName;
	}
}
