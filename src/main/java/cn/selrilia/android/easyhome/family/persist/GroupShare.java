/*
 * Reply body for one page of class ring topics. totalcnt is the count over all pages, as a long,
 * and not the size of topics.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * One page of class ring topics with the total count.
 */
public class GroupShare extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private long totalcnt;
		private List<GroupShareItem> topics;

		public long getTotalcnt() {
			return totalcnt;
		}

		public List<GroupShareItem> getTopics() {
			return topics;
		}
	}
}
