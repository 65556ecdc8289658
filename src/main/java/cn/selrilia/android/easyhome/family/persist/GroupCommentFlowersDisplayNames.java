/*
 * Reply body holding the flowers given to one topic or photo, each with the giver's user id and
 * display name.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * Flowers given to a topic or photo, with the giver's display name.
 */
public class GroupCommentFlowersDisplayNames extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Flower> flowers;

		public List<Flower> getFlowers() {
			return flowers;
		}
	}

	/**
	 * flowerid and createtime are stored but have no getter here, so only userid and displayname
	 * are read.
	 */
	public static class Flower {
		private long flowerid;
		private long userid;
		private String displayname;
		private long createtime;

		public Flower() {
		}

		public Flower(long flowerid, long userid, String displayname, long createtime) {
			this.flowerid = flowerid;
			this.userid = userid;
			this.displayname = displayname;
			this.createtime = createtime;
		}

		public long getUserid() {
			return userid;
		}

		public String getDisplayname() {
			return displayname;
		}
	}
}
