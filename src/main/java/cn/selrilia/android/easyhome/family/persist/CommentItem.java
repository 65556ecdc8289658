/*
 * Holds one comment from a reply: its id, the author's user id, display name and head image
 * reference, the text and the creation time.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One comment of a topic or photo, as listed under Comment.Data.comments.
 */
public class CommentItem {
	private long commentid;
	private long userid;
	private String displayname;
	private String headfile;
	private String contents;
	private long createtime;

	/**
	 * Leaves the ids and createtime at 0 and the strings null, since the class has no setters.
	 */
	public CommentItem() {
	}

	public CommentItem(long commentid, long userid, String displayname, String headfile, String contents, long createtime) {
		this.commentid = commentid;
		this.userid = userid;
		this.displayname = displayname;
		this.headfile = headfile;
		this.contents = contents;
		this.createtime = createtime;
	}

	public long getCommentid() {
		return commentid;
	}

	public long getUserid() {
		return userid;
	}

	public String getDisplayname() {
		return displayname;
	}

	public String getHeadfile() {
		return headfile;
	}

	public String getContents() {
		return contents;
	}

	public long getCreatetime() {
		return createtime;
	}
}
