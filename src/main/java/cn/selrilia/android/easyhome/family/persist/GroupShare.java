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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private long totalcnt;
		private List<GroupShareItem> topics;

		public long getTotalcnt() {
			return totalcnt;
		}

		public void setTotalcnt(long totalcnt) {
			this.totalcnt = totalcnt;
		}

		public List<GroupShareItem> getTopics() {
			return topics;
		}

		public void setTopics(List<GroupShareItem> topics) {
			this.topics = topics;
		}
	}
}
