/*
 * Field-less event class that receivers can tell apart only by its type.
 */
package cn.selrilia.android.easyhome.family.event;

/**
 * 主界面刷新未读 ;
 */
public class EnventRefreshContainerUnread {
    public EnventRefreshContainerUnread() {
    }

}
