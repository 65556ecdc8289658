/*
 * List helper for this package.
 */
package cc.zuv.android.remote.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数组工具
 */
public class Arrays {

	/**
	 * 数组转为可增删的列表 (java.util.Arrays.asList 的列表定长)
	 */
	@SafeVarargs
	public static <T> List<T> asList(T... items) {
		// The list is presized to the array length; a null array throws NullPointerException here.
		List<T> list = new ArrayList<T>(items.length);
		Collections.addAll(list, items);
		return list;
	}
}
