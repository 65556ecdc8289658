/*
 * Event object holding a type code, a boolean state and an unread count, all given in the
 * constructor and changeable through setters.
 */
package cn.selrilia.android.easyhome.family.event;

public class EnventUnreadState {
    private int otType;
    private boolean state;
    
    private int unreadCount; //未读消息数量;

    /**
     * Values are stored as passed without any range check, so a zero or negative count goes
     * through unchanged.
     */
    public EnventUnreadState(int otType, boolean state, int unreadCount) {
        this.otType = otType;
        this.state = state;
        this.unreadCount = unreadCount;
    }

    public int getOtType() {
        return otType;
    }

    public void setOtType(int otType) {
        this.otType = otType;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
