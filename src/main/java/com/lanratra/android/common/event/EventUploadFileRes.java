/*
 * Result event for an upload that passes code and msg to EventResult and carries an event id and a
 * map from strings to strings.
 */
package com.lanratra.android.common.event;

import java.util.Map;

public class EventUploadFileRes extends EventResult {
    private String eventId;
    private Map<String, String> fileMap;


    public EventUploadFileRes() {
    }


    public EventUploadFileRes(int code, String msg) {
        super(code, msg);
    }


    /**
     * Takes eventid and map before code and msg, unlike the two-argument form; the map is kept by
     * reference.
     */
    public EventUploadFileRes(String eventid, Map<String, String> map, int code, String msg) {
        super(code, msg);
        this.eventId = eventid;
        this.fileMap = map;
    }


    public String getEventId() {
        return eventId;
    }


    public void setEventId(String eventid) {
        this.eventId = eventid;
    }


    public Map<String, String> getFileMap() {
        return fileMap;
    }


    public void setFileMap(Map<String, String> filemap) {
        this.fileMap = filemap;
    }
}
