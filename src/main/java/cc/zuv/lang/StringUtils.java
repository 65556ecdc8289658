/*
 * Simple null and empty checks on strings. NotNulL treats "" as present.
 */
package cc.zuv.lang;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null 或长度为0
	 */
	public static boolean IsEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean NotEmpty(String str) {
		return !IsEmpty(str);
	}

	/**
	 * 非null (空串也算)
	 */
	public static boolean NotNulL(String str) {
		return str != null;
	}
}
