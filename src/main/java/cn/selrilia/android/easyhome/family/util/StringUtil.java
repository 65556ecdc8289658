/*
 * Adds only isNullOrEmpty, which returns exactly what the library's IsEmpty returns for the same
 * string.
 */
package cn.selrilia.android.easyhome.family.util;

import com.lanratra.android.common.ui.utility.StringUtils;

/**
 * The app's name for the library's string helpers; isNullOrEmpty is IsEmpty under the name the
 * app's screens use.
 */
public class StringUtil extends StringUtils {

	public static boolean isNullOrEmpty(String str) {
		return IsEmpty(str);
	}
}
