/*
 * A Result subclass carrying three bean properties: a string epoint, a long tstamp, and a payload
 * held as a single int.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

public class MessageUnreadCountResult extends Result {

    private String epoint;
    private long tstamp;
    /**
     * A single integer here, whereas the summary variant holds a map of integers.
     */
    private int payload;

    public String getEpoint() {
        return epoint;
    }
    public void setEpoint(String epoint) {
        this.epoint = epoint;
    }
    public long getTstamp() {
        return tstamp;
    }
    public void setTstamp(long tstamp) {
        this.tstamp = tstamp;
    }
    public int getPayload() {
        return payload;
    }
    public void setPayload(int payload) {
        this.payload = payload;
    }

}
