/*
 * Adds getFileExt to the inherited helpers and relies on the inherited IsEmpty.
 */
package com.lanratra.android.common.ui.utility;

/**
 * 在基础 StringUtils 之上增加文件名处理
 */
public class StringUtils extends cc.zuv.lang.StringUtils {

	/**
	 * 取路径的扩展名, 例如 "/a/b.jpg" 得 ".jpg" (withdot) 或 "jpg"; 没有扩展名时为 ""
	 */
	public static String getFileExt(String path, boolean withdot) {
		if (IsEmpty(path))
			return "";
		// Only the part after the last slash is searched, so "/a.b/c" has no extension. ".bashrc"
		// gives ".bashrc" or "bashrc".
		String name = path.substring(path.lastIndexOf('/') + 1);
		int pos = name.lastIndexOf('.');
		if (pos < 0)
			return "";
		return withdot ? name.substring(pos) : name.substring(pos + 1);
	}
}
