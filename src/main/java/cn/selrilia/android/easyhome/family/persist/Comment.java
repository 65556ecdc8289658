/*
 * Response type built on Result that adds one Data payload holding an int count and a list of
 * CommentItem entries.
 */
package cn.selrilia.android.easyhome.family.persist;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class Comment extends Result {
	private Data data;
	
	
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so each Data instance is tied to an enclosing Comment instance.
	 */
	public class Data{
		private int totalcnt;
		private List<CommentItem> comments;
	
		public int getTotalcnt() {
			return totalcnt;
		}

		public void setTotalcnt(int totalcnt) {
			this.totalcnt = totalcnt;
		}

		public List<CommentItem> getComments() {
			return comments;
		}

		public String toMString() {
			return "Data [totalcnt=" + totalcnt + ", comments=" + comments
					+ "]";
		}
		
	}
}
