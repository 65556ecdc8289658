/*
 * Mutable holder for the details of one photo: its id and file name, two long counters, ids and
 * flags for the viewer's flower and favor, and the topic, poster and createtime it belongs to. It
 * declares no constructor and does not implement Serializable, so instances start with zeros,
 * false and nulls and are filled only through setters. GroupSinglePhoto carries one as its data.
 */
package cn.selrilia.android.easyhome.family.persist;

public class GroupSinglePhotoInformation {

	private long photoid;
	private long flowerscnt;
	private long commentscnt;
	/**
	 * Paired with hasmyfavor, and nothing here keeps the two in step; callers that change one must
	 * set the other.
	 */
	private long myfavorid;
	/**
	 * Same pairing with hasmyflower; each getter returns whatever its setter last stored.
	 */
	private long myflowerid;
	private String filename;
	private boolean hasmyflower;
	private boolean hasmyfavor;
	private long topicid;
	private long userid;
	private String displayname;
	private String headfile;
	private long createtime;

	public long getPhotoid() {
		return photoid;
	}

	public void setPhotoid(long photoid) {
		this.photoid = photoid;
	}

	public long getFlowerscnt() {
		return flowerscnt;
	}

	public void setFlowerscnt(long flowerscnt) {
		this.flowerscnt = flowerscnt;
	}

	public long getCommentscnt() {
		return commentscnt;
	}

	public void setCommentscnt(long commentscnt) {
		this.commentscnt = commentscnt;
	}

	public long getMyfavorid() {
		return myfavorid;
	}

	public void setMyfavorid(long myfavorid) {
		this.myfavorid = myfavorid;
	}

	public long getMyflowerid() {
		return myflowerid;
	}

	public void setMyflowerid(long myflowerid) {
		this.myflowerid = myflowerid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isHasmyflower() {
		return hasmyflower;
	}

	public void setHasmyflower(boolean hasmyflower) {
		this.hasmyflower = hasmyflower;
	}

	public boolean isHasmyfavor() {
		return hasmyfavor;
	}

	public void setHasmyfavor(boolean hasmyfavor) {
		this.hasmyfavor = hasmyfavor;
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

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

}
