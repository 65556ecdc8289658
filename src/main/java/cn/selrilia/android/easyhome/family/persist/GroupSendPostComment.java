/*
 * Reply body to posting a comment. It holds only the new comment's id, as a long.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

/**
 * Reply to posting a comment: the id of the new comment.
 */
public class GroupSendPostComment extends Result {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private long commentid;

		public long getCommentid() {
			return commentid;
		}
	}
}
