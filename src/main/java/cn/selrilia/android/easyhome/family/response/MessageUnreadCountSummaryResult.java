/*
 * A Result subclass with the same epoint and tstamp properties as the single-count variant, but
 * its payload maps string keys to integer counts.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.TreeMap;

public class MessageUnreadCountSummaryResult extends Result {

    private String epoint;
    private long tstamp;
    /**
     * Declared as a TreeMap, so iterating the payload always visits keys in natural String order;
     * a null key would throw on insertion.
     */
    private TreeMap<String, Integer> payload;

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
    public TreeMap<String, Integer> getPayload() {
        return payload;
    }
    public void setPayload(TreeMap<String, Integer> payload) {
        this.payload = payload;
    }
}
