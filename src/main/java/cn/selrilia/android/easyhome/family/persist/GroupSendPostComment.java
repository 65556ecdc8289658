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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private long commentid;

		public long getCommentid() {
			return commentid;
		}

		public void setCommentid(long commentid) {
			this.commentid = commentid;
		}
	}
}
