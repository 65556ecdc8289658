/*
 * Field-less event class that carries no data beyond its type.
 */
package cn.selrilia.android.easyhome.family.event;

public class EventHuanXinRefresh {
    public EventHuanXinRefresh() {
    }
}
