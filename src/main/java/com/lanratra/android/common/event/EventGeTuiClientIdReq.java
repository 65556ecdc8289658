/*
 * Event object carrying one client id string, stored exactly as passed to the constructor; the
 * setter can replace it.
 */
package com.lanratra.android.common.event;

public class EventGeTuiClientIdReq {
    private String geTuiClientId;

    public EventGeTuiClientIdReq(String geTuiClientId)
    {
        this.geTuiClientId = geTuiClientId;
    }

    public String getGeTuiClientId() {
        return geTuiClientId;
    }

    public void setGeTuiClientId(String geTuiClientId) {
        this.geTuiClientId = geTuiClientId;
    }
}
