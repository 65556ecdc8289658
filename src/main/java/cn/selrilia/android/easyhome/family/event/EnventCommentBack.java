/*
 * Event object carrying a single topic id, set by the constructor and replaceable through the
 * setter.
 */
package cn.selrilia.android.easyhome.family.event;

public class EnventCommentBack {
    private long topicid;

    public EnventCommentBack(long topicid) {
        this.topicid = topicid;
    }

    public long getTopicid() {
        return topicid;
    }

    public void setTopicid(long topicid) {
        this.topicid = topicid;
    }
}
