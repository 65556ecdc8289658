/*
 * Holds one class-circle topic as plain fields and orders topics by their submitNum counter
 * through Comparable. Sorting a list of them puts the lowest count first.
 */
package com.lanratra.android.common.persist;

import java.util.List;

/**
 * <p/>
 * 描述：班级圈主题
 * <p/>
 */
public class CacheTopic implements Comparable<CacheTopic> {

    private String eventId;
    private int submitNum;
    private String topicContent;
    private List<String> topicPhotos;

    private long groupId;
    private long holderId;
    private long createDate; //UTC create date

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public List<String> getTopicPhotos() {
        return topicPhotos;
    }

    public void setTopicPhotos(List<String> topicPhotos) {
        this.topicPhotos = topicPhotos;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the difference of the two counts: 3 against 5 gives -2, so this topic sorts before
     * the other, and equal counts give 0. Because equals is not overridden, a sorted set keeps
     * only one of two topics that share a count.
     */
    @Override
    public int compareTo(CacheTopic entity) {
        return this.submitNum - entity.getSubmitNum();
    }
}
