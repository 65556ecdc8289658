/*
 * Reply body for one page of favorites: the period groups and the total count, which comes as a
 * string.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * One page of favorite photo groups (one per period) with the total count.
 */
public class GroupFavorites extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * The count comes as a string and is parsed by the caller.
		 */
		private String totalcnt;
		/**
		 * One GroupFavoriteItem for each period, in the order received.
		 */
		private List<GroupFavoriteItem> streams;

		public String getTotalcnt() {
			return totalcnt;
		}

		public List<GroupFavoriteItem> getStreams() {
			return streams;
		}
	}
}
