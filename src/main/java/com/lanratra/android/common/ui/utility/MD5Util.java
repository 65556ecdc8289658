/*
 * Returns CodecUtils.md5 of the file unchanged.
 */
package com.lanratra.android.common.ui.utility;

import java.io.File;

/**
 * 文件 MD5 (小写十六进制), 与资源的 hash 比对
 */
public class MD5Util {

	public static String getFileMD5(File file) {
		return CodecUtils.md5(file);
	}
}
