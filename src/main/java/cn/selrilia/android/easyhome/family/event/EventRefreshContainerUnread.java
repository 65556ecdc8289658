/*
 * Field-less event class whose meaning comes from its type alone.
 */
package cn.selrilia.android.easyhome.family.event;

/**
 * 刷新容器未读数
 */
public class EventRefreshContainerUnread {

    public EventRefreshContainerUnread() {
    }
}
