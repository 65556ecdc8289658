package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 班级圈推送的新话题; readed 为是否已读.
 */
@Table(name = "tbl_pushtopic_1")
public class PushTopic {

	private int id;
	private long fromUserId;
	private long groupId;
	private long topicId;
	private String photoFile;
	private long createDate;
	private long holderId;
	private boolean readed;

	public PushTopic()
	{
	}

	public PushTopic(long fromUserId, long groupId, long topicId, String photoFile, long createDate, long holderId)
	{
		this.fromUserId = fromUserId;
		this.groupId = groupId;
		this.topicId = topicId;
		this.photoFile = photoFile;
		this.createDate = createDate;
		this.holderId = holderId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public String getPhotoFile() {
		return photoFile;
	}

	public void setPhotoFile(String photoFile) {
		this.photoFile = photoFile;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

}
