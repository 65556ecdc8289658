/*
 * Request event describing an upload: a user id, an event id string, the local file paths and an
 * int file type.
 */
package com.lanratra.android.common.event;

import java.util.List;

public class EventUploadFileReq {
    private long userId;
    private String eventId;
    private List<String> filePaths;
    private int fileType;


    /**
     * Leaves every field at its default value, 0 or null, for the setters to fill.
     */
    public EventUploadFileReq() {
    }


    /**
     * The paths list is stored by reference and is not copied, so any later change the caller
     * makes to that list shows in getFilePaths.
     */
    public EventUploadFileReq(long userid, String eventid, List<String> paths, int filetype) {
        this.userId = userid;
        this.eventId = eventid;
        this.filePaths = paths;
        this.fileType = filetype;
    }


    public long getUserId() {
        return userId;
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }


    public String getEventId() {
        return eventId;
    }


    public void setEventId(String eventid) {
        this.eventId = eventid;
    }


    public List<String> getFilePaths() {
        return filePaths;
    }


    public void setFilePaths(List<String> filepaths) {
        this.filePaths = filepaths;
    }


    public int getFileType() {
        return fileType;
    }


    public void setFileType(int filetype) {
        this.fileType = filetype;
    }
}
