/*
 * Event object holding two separate unread counts, one for the message board and one for the chat
 * SDK, so a receiver can use either count or both.
 */
package cn.selrilia.android.easyhome.family.event;

/**
 * 发现未读数量;
 */
public class EventDiscoverUnread {
    private int leaveUnreadCount;//留言板未读数量;
    private int huanXinUnreadCount; //环信未读数量;

    /**
     * Both counts are stored exactly as given, with no validation, so zero and negative values
     * pass through.
     */
    public EventDiscoverUnread(int leaveUnreadCount, int huanXinUnreadCount) {
        this.leaveUnreadCount = leaveUnreadCount;
        this.huanXinUnreadCount = huanXinUnreadCount;
    }

    public int getLeaveUnreadCount() {
        return leaveUnreadCount;
    }

    public void setLeaveUnreadCount(int leaveUnreadCount) {
        this.leaveUnreadCount = leaveUnreadCount;
    }

    public int getHuanXinUnreadCount() {
        return huanXinUnreadCount;
    }

    public void setHuanXinUnreadCount(int huanXinUnreadCount) {
        this.huanXinUnreadCount = huanXinUnreadCount;
    }
}
