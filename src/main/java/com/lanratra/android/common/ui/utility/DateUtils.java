/*
 * Formats the current time with a fresh SimpleDateFormat on each call and a fixed Locale.CHINA, so
 * the device locale has no effect.
 */
package com.lanratra.android.common.ui.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式
 */
public class DateUtils {

	/**
	 * 当前时间按格式输出, 例如 curdate("yyyyMMddHHmmss") 得 20240305083015
	 */
	public static String curdate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
