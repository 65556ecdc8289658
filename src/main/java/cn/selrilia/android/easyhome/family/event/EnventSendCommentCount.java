/*
 * A value object posted to update a shown comment count. Both fields are set only in the
 * constructor.
 */
package cn.selrilia.android.easyhome.family.event;

/**
 * Event carrying a new comment count; obj tells which screen it is for (819 a topic, 1092 a
 * photo).
 */
public class EnventSendCommentCount {
    private int obj;
    private int commentCount;

    public EnventSendCommentCount(int obj, int commentCount) {
        this.obj = obj;
        this.commentCount = commentCount;
    }

    public int getObj() {
        return obj;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
