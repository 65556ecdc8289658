/*
 * Static helpers for object arrays that accept null: emptiness checks, joining to text, merging,
 * sorting, searching, in-place reversal, and shared empty-array constants. Most helpers treat null
 * and zero-length arrays alike and return null or -1, or do nothing, instead of throwing.
 */
package com.lanratra.android.common.ui.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayUtils {

	private static final Logger logger = LoggerFactory.getLogger(ArrayUtils.class);
	
	public static boolean IsEmpty(Object[] array) {
		return null == array || array.length <= 0;
	}
	
	public static boolean NotEmpty(Object[] array) {
		return null != array && array.length > 0;
	}

	/**
	 * 链接所有元素
	 * 
	 * @param array
	 * @return
	 */
	public static String concat(Object[] array) {
		return concat(array, ",");
	}

	/**
	 * The primitive overloads call Arrays.toString, which gives bracketed text such as "[1, 2]"
	 * and "null" for a null array.
	 */
	public static String concat(byte[] array) {
		return Arrays.toString(array);
	}

	public static String concat(short[] array) {
		return Arrays.toString(array);
	}

	public static String concat(int[] array) {
		return Arrays.toString(array);
	}

	public static String concat(long[] array) {
		return Arrays.toString(array);
	}

	public static String concat(float[] array) {
		return Arrays.toString(array);
	}

	public static String concat(double[] array) {
		return Arrays.toString(array);
	}

	/**
	 * 链接所有元素
	 * 
	 * @param array
	 * @param linker
	 * @return
	 */
	public static String concat(Object[] array, String linker) {
		// Null or empty input gives null, not "". Otherwise each item is followed by the linker
		// and the last linker is cut off: {"a","b"} with "," builds "a,b," and returns "a,b".
		if (IsEmpty(array)) {
			return null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (Object item : array) {
				sb.append(item).append(linker);
			}
			if (sb.length() > 0 && null != linker && linker.length() > 0)
				sb.delete(sb.length() - linker.length(), sb.length());
			return sb.toString();
		}
	}

	public static <T> List<T> toList(T[] array) {
		// Arrays.asList returns a fixed-size view backed by the array, so add and remove throw and
		// writes reach the array.
		return IsEmpty(array) ? null : Arrays.asList(array);
	}

	public static Object[] merge(Object[] array1, Object[] array2) {
		List<Object> listargs = new ArrayList<Object>();
		if (NotEmpty(array1)) {
			Collections.addAll(listargs, array1);
		}
		if (NotEmpty(array2)) {
			Collections.addAll(listargs, array2);
		}
		int argsize = listargs.size();
		Object[] args = null;
		// Returns null, not an empty array, when both inputs are null or empty.
		if (argsize > 0) {
			args = listargs.toArray(new Object[argsize]);
		}
		return args;
	}

	/**
	 * 将array的元素进行升排
	 * 
	 * @param array
	 */
	public static void sort(Object[] array) {
		if (!IsEmpty(array)) {
			Arrays.sort(array);
		}
	}

	/**
	 * 将array的元素、用指定compareto方法进行升排
	 * 
	 * @param array
	 */
	public static <T> void sort(T[] array, Comparator<T> comparator) {
		if (!IsEmpty(array)) {
			Arrays.sort(array, comparator);
		}
	}

	/**
	 * Arrays.binarySearch needs the array sorted ascending first. An absent item gives a negative
	 * insertion point, not always -1.
	 */
	public static int binarySearch(Object[] array, Object item) {
		return IsEmpty(array) ? -1 : Arrays.binarySearch(array, item);
	}

	public static boolean contains(Object[] array, Object item) {
		return indexOf(array, item) != INDEX_NOT_FOUND;
	}

	/**
	 * The long is boxed to Long, so the array must hold Longs sorted ascending.
	 */
	public static boolean containsLong(Long[] array, long item) {
		return binarySearch(array, item) >= 0;
	}

	public static final int INDEX_NOT_FOUND = -1;

	public static int indexOf(Object[] array, Object objectToFind) {
		return indexOf(array, objectToFind, 0);
	}

	public static int indexOf(Object[] array, Object objectToFind, int startIndex) {
		if (array == null) {
			return -1;
		}
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (objectToFind == null) {
			for (int i = startIndex; i < array.length; i++) {
				if (array[i] == null) {
					return i;
				}
			}
		} else if (array.getClass().getComponentType().isInstance(objectToFind)) {
			// This scan runs only when the target is an instance of the array's element type; any
			// other target yields -1.
			for (int i = startIndex; i < array.length; i++) {
				if (objectToFind.equals(array[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static int lastIndexOf(Object[] array, Object objectToFind) {
		// Integer.MAX_VALUE is clamped below to length - 1, so the whole array is searched from
		// the end. An empty array clamps to -1 and returns -1.
		return lastIndexOf(array, objectToFind, 2147483647);
	}

	public static int lastIndexOf(Object[] array, Object objectToFind, int startIndex) {
		if (array == null) {
			return -1;
		}
		if (startIndex < 0) {
			return -1;
		}
		if (startIndex >= array.length) {
			startIndex = array.length - 1;
		}
		if (objectToFind == null) {
			for (int i = startIndex; i >= 0; i--) {
				if (array[i] == null) {
					return i;
				}
			}
		} else if (array.getClass().getComponentType().isInstance(objectToFind)) {
			for (int i = startIndex; i >= 0; i--) {
				if (objectToFind.equals(array[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	public static void reverse(Object[] array) {
		if (array == null) {
			return;
		}
		int i = 0;
		// Swaps from both ends toward the middle. For length 5 it swaps indexes 4/0 and 3/1 and
		// leaves index 2 in place.
		for (int j = array.length - 1; j > i; j--) {
			Object tmp = array[j];
			array[j] = array[i];
			array[i] = tmp;
			i++;
		}
	}

	public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class[0];
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	
	
	public static void debug() {
		logger.info("debug");
	}

}
