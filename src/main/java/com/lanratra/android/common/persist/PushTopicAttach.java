/*
 * Row of the pushed comment and flower table: one reaction from a user to a topic or photo in a
 * group, for one holder, with the sender's name and logo kept beside it. The constructor fills
 * everything except id and readed; readed starts false and is the only field that can be changed
 * afterwards.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 班级圈推送的评论与鲜花: type 为属主对象类别(2/3 话题评论与鲜花, 18/19 照片评论与鲜花).
 */
@Table(name = "tbl_pushtopic_attach_1")
public class PushTopicAttach {

	private int id;
	/**
	 * The codes are listed in the class comment; nothing here checks the value, so any int passed
	 * to the constructor is stored unchanged.
	 */
	private int type;
	private long fromUserId;
	private String fromUserName;
	private String fromUserLogo;
	private long groupId;
	private long topicId;
	private String content;
	private long photoId;
	private String photoFile;
	private long createDate;
	private long holderId;
	private boolean readed;

	public PushTopicAttach()
	{
	}

	public PushTopicAttach(int type, long fromUserId, String fromUserName, String fromUserLogo, long groupId, long topicId, String content, long photoId, String photoFile, long createDate, long holderId)
	{
		this.type = type;
		this.fromUserId = fromUserId;
		this.fromUserName = fromUserName;
		this.fromUserLogo = fromUserLogo;
		this.groupId = groupId;
		this.topicId = topicId;
		this.content = content;
		this.photoId = photoId;
		this.photoFile = photoFile;
		this.createDate = createDate;
		this.holderId = holderId;
	}

	public int getType() {
		return type;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public String getFromUserLogo() {
		return fromUserLogo;
	}

	public long getTopicId() {
		return topicId;
	}

	public String getContent() {
		return content;
	}

	public long getPhotoId() {
		return photoId;
	}

	public String getPhotoFile() {
		return photoFile;
	}

	public long getCreateDate() {
		return createDate;
	}

	public long getHolderId() {
		return holderId;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

}
