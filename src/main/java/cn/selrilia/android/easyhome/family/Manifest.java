/*
 * Holds permission name strings in a nested permission class. Two carry this package's prefix and
 * one carries another package's prefix.
 */
package cn.selrilia.android.easyhome.family;

public final class Manifest {
	public static final class permission {
		public static final String MIPUSH_RECEIVE = "cn.selrilia.android.easyhome.family.permission.MIPUSH_RECEIVE";
		public static final String PROCESS_PUSH_MSG = "cn.selrilia.android.easyhome.family.permission.PROCESS_PUSH_MSG";
		public static final String SENDMESSAGE = "com.lanratra.android.family.permission.SENDMESSAGE";
	}
}
