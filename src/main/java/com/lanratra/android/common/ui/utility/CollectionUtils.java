/*
 * Null-tolerant static helpers over java.util collections: emptiness and size checks, joining
 * elements into a string, array conversion and set operations. union, subtract and disjunction
 * modify and return their first argument. The trim_ variants copy into a new HashSet instead,
 * which drops duplicates and order and leaves both inputs untouched. Batch add and remove call the
 * collection's own add and remove once per element.
 */
package com.lanratra.android.common.ui.utility;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("rawtypes")
public class CollectionUtils {

	private final static Logger	logger	= LoggerFactory.getLogger(CollectionUtils.class);

	/**
	 * 判断列表是否为空</br>
	 * 
	 * @param collections
	 * @return boolean
	 */
	public static boolean IsEmpty(Collection collections) {
		return null == collections ? true : collections.isEmpty();
	}

	/**
	 * 判断列表是否不为空</br>
	 * 
	 * @param collections
	 * @return boolean
	 */
	public static boolean NotEmpty(Collection collections) {
		return null == collections ? false : !collections.isEmpty();
	}

	/**
	 * 用','连接 List集合</br>
	 * 
	 * @param collections
	 * @return String
	 */
	public static <T> String concat(Collection<T> collections) {
		return concat(collections, ",");
	}

	/**
	 * 用delim连接 Collection集合
	 * 
	 * @param collections
	 * @param delim
	 * @return
	 */
	public static <T> String concat(Collection<T> collections, String delim) {
		String str;
		// Null or empty input returns null rather than an empty string.
		if (IsEmpty(collections))
			return null;

		StringBuilder sb = new StringBuilder();

		for (T item : collections) {
			// Items are appended as String.valueOf text, so a null element shows as "null". Every
			// item is followed by delim, and the last one is cut below: [a, b] with "," becomes
			// "a,b," and then "a,b".
			sb.append(item).append(delim);
		}

		if (sb.length() > 0 && null != delim && delim.length() > 0)
			sb.setLength(sb.length() - delim.length());

		str = sb.toString();

		return str;
	}

	/**
	 * 
	 * @param <T>
	 * @param type
	 * @param collections
	 * @return
	 */
	public static <T> T[] toArray(Class<T> type, Collection<T> collections) {
		// 定义一个给定类型的数组
		T[] array = null;
		// Null or empty input returns null, not a zero-length array.
		if (IsEmpty(collections))
			return array;

		// 声明类型的数组
		array = (T[]) Array.newInstance(type, collections.size());
		collections.toArray(array);

		return array;
	}

	@SuppressWarnings("unchecked")
	public static <T> boolean issub(Collection<T> collection1, Collection<T> collection2) {
		// 是否集合1全含集合2中的所有元素
		return collection1.containsAll(collection2);
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> union(Collection<T> collection1, Collection<T> collection2) {
		// 取合集
		collection1.addAll(collection2);
		return collection1;
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> subtract(Collection<T> collection1, Collection<T> collection2) {
		// 取差集,去掉collection1中包含在collection2中的元素
		collection1.removeAll(collection2);
		return collection1;
	}

	@SuppressWarnings("unchecked")
	public static <T> Collection<T> disjunction(Collection<T> collection1, Collection<T> collection2) {
		// 取交集,保留collection1中包含在collection2中的元素
		collection1.retainAll(collection2);
		return collection1;
	}

	public static <T> Collection<T> trim_union(Collection<T> collection1, Collection<T> collection2) {
		// 取合集,去重,返回一个HashSet
		Set<T> sets = new HashSet<T>(collection1);
		sets.addAll(collection2);
		return sets;
	}

	public static <T> Collection<T> trim_subtract(Collection<T> collection1, Collection<T> collection2) {
		// 取差集,去重,返回一个HashSet
		Set<T> sets = new HashSet<T>(collection1);
		// Removes each element of collection2 from the copy: [1,1,2] minus [2] gives {1}.
		for (T t : collection2) {
			if (sets.contains(t))
				sets.remove(t);
		}
		return sets;
	}

	public static <T> Collection<T> trim_disjunction(Collection<T> collection1, Collection<T> collection2) {
		// 取交集,去重,保留collection1中包含在collection2中的元素
		Set<T> sets = new HashSet<T>();
		// Iterates collection2 and tests membership in collection1, so the cost depends on
		// collection1.contains: [1,2,2] and [2,3] give {2}.
		for (T t : collection2) {
			if (collection1.contains(t))
				sets.add(t);
		}
		return sets;
	}

	public static <T> Enumeration<T> enumeration(Collection<T> col) {
		return Collections.enumeration(col);
	}

	/**
	 * 成批添加
	 * 
	 * @param col
	 * @param objs
	 * @return Collection
	 */
	public static <T> Collection<T> add(Collection<T> col, T... objs) {
		// A null varargs array is ignored, but col itself must be non-null.
		if (null != objs) {
			for (T o : objs)
				col.add(o);
		}
		return col;
	}

	/**
	 * 成批删除
	 * @param col
	 * @param objs
	 * @return Collection
	 */
	public static <T> Collection<T> remove(Collection<T> col, T... objs) {
		if (null != objs) {
			for (T o : objs)
				col.remove(o);
		}
		return col;
	}

	/**
	 * 列表是否包含某元素
	 * @param col
	 * @param obj
	 * @return boolean
	 */
	public static <T> boolean contain(Collection<T> col, T obj) {
		if (null == col)
			return false;
		return col.contains(obj);
	}

	/**
	 * 列表删除所有元素
	 * @param col
	 * @return void
	 */
	public static void clear(Collection col) {
		if (null != col)
			col.clear();
	}

	/**
	 * 列表元素个数
	 * @param col
	 * @return int
	 */
	public static int size(Collection col) {
		if (null == col)
			return 0;
		return col.size();
	}

	/**
	 * 列表某元素数量
	 * @param col
	 * @param obj
	 * @return int
	 */
	public static <T> int frequency(Collection<T> col, T obj) {
		if (null == col)
			return 0;
		// Returns 0 for a null collection; otherwise counts elements equal to obj, with null
		// matched by null.
		return Collections.frequency(col, obj);
	}

	public static void debug() {
		logger.info("debug");
	}
}
