/*
 * Serializable record for one shared topic post: ids of the topic and poster, the poster's name
 * and head file, two long counters, text, a long createtime, a per-viewer flower id and flag, an
 * attached GroupImageItem list, and a cache flag. CommentPohto carries one as its payload.
 * Instances come either empty from the no-argument constructor or fully filled from the
 * twelve-argument one, and every field is then read and changed through plain accessors with no
 * checks.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;
import java.util.List;

public class GroupShareItem implements Serializable {
	private static final long serialVersionUID = -9037216544534477865L;
	private long topicid;
	private long userid;
	private String displayname;
	private String headfile;
	private long comments;
	private long flowers;
	private String contents;
	private long createtime;
	/**
	 * Kept apart from hasmyflower; no code here holds the id and the flag in step, so callers must
	 * update both together.
	 */
	private long myflowerid;
	private boolean hasmyflower;
	private List<GroupImageItem> photos;
	/**
	 * Initialised to false so items built with the no-argument constructor start as not cached;
	 * the full constructor overwrites it with its last argument.
	 */
	private boolean iscache = false;

	public GroupShareItem() {
		super();
	}

	public GroupShareItem(long topicid, long userid, String displayname,
			String headfile, long comments, long flowers, String contents,
			long createtime, long myflowerid, boolean hasmyflower,
			List<GroupImageItem> photos, boolean iscache) {
		super();
		this.topicid = topicid;
		this.userid = userid;
		this.displayname = displayname;
		this.headfile = headfile;
		this.comments = comments;
		this.flowers = flowers;
		this.contents = contents;
		this.createtime = createtime;
		this.myflowerid = myflowerid;
		this.hasmyflower = hasmyflower;
		// Keeps the caller's list, not a copy, so later edits to that list change this item's
		// photos too.
		this.photos = photos;
		this.iscache = iscache;
	}

	public long getTopicid() {
		return topicid;
	}

	public void setTopicid(long topicid) {
		this.topicid = topicid;
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getDisplayname() {
		return displayname;
	}

	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}

	public String getHeadfile() {
		return headfile;
	}

	public void setHeadfile(String headfile) {
		this.headfile = headfile;
	}

	public long getComments() {
		return comments;
	}

	public void setComments(long comments) {
		this.comments = comments;
	}

	public long getFlowers() {
		return flowers;
	}

	public void setFlowers(long flowers) {
		this.flowers = flowers;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public long getMyflowerid() {
		return myflowerid;
	}

	public void setMyflowerid(long myflowerid) {
		this.myflowerid = myflowerid;
	}

	public boolean isHasmyflower() {
		return hasmyflower;
	}

	public void setHasmyflower(boolean hasmyflower) {
		this.hasmyflower = hasmyflower;
	}

	public List<GroupImageItem> getPhotos() {
		return photos;
	}

	public void setPhotos(List<GroupImageItem> photos) {
		this.photos = photos;
	}

	public boolean isIscache() {
		return iscache;
	}

	public void setIscache(boolean iscache) {
		this.iscache = iscache;
	}

	/**
	 * Prints photos through List.toString, which uses GroupImageItem.toString, so each photo shows
	 * as GroupImageItem [photoid=..., filename=...].
	 */
	@Override
	public String toString() {
		return "GroupShareItem [topicid=" + topicid + ", userid=" + userid
				+ ", displayname=" + displayname + ", headfile=" + headfile
				+ ", comments=" + comments + ", flowers=" + flowers
				+ ", contents=" + contents + ", createtime=" + createtime
				+ ", myflowerid=" + myflowerid + ", hasmyflower=" + hasmyflower
				+ ", photos=" + photos + ", iscache=" + iscache + "]";
	}

}
