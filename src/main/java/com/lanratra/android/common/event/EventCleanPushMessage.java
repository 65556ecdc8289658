/*
 * Event object naming a push message type as a string; the constructor requires the value, and
 * setPushMessageType can replace it later.
 */
package com.lanratra.android.common.event;

public class EventCleanPushMessage {
    private String pushMessageType;

    public EventCleanPushMessage(String pushMessageType) {
        this.pushMessageType = pushMessageType;
    }

    public String getPushMessageType() {
        return pushMessageType;
    }

    public void setPushMessageType(String pushMessageType) {
        this.pushMessageType = pushMessageType;
    }
}
