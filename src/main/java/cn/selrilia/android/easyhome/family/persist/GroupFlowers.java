/*
 * Reply body to giving a flower. Its only value is flowerid, which is kept so the same flower can
 * be taken back later.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

/**
 * Reply to giving a flower: the id of the new flower, used to take it back.
 */
public class GroupFlowers extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private long flowerid;

		public long getFlowerid() {
			return flowerid;
		}
	}
}
