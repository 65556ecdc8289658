/*
 * Row of the pushed-topic table: which user posted which topic in which group, with a photo file
 * and a time, for one holder.
 */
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

	/**
	 * Leaves id at 0 and readed false, so every topic built here starts unread.
	 */
	public PushTopic(long fromUserId, long groupId, long topicId, String photoFile, long createDate, long holderId)
	{
		this.fromUserId = fromUserId;
		this.groupId = groupId;
		this.topicId = topicId;
		this.photoFile = photoFile;
		this.createDate = createDate;
		this.holderId = holderId;
	}

}
