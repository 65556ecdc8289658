/*
 * Builds digit strings from one shared Random.
 */
package com.lanratra.android.common.ui.utility;

import java.util.Random;

/**
 * 随机串
 */
public class RandomUtils {

	private static final Random random = new Random();

	/**
	 * count 位随机数字, 可以 0 开头, 例如 "0427"
	 */
	public static String randomNumeric(int count) {
		// Each character is '0' plus 0 to 9. A count of 0 gives an empty string, and a negative
		// count makes StringBuilder throw.
		StringBuilder sb = new StringBuilder(count);
		for (int i = 0; i < count; i++)
			sb.append((char) ('0' + random.nextInt(10)));
		return sb.toString();
	}
}
