/*
 * Holds one class-circle assignment as plain fields with paired getters and setters, with no
 * persistence annotations and no logic of its own. Every setter stores its argument as given, so
 * the photo list, courseware list and receiver array are shared with the caller. Later changes to
 * them by either side show through the getters.
 */
package com.lanratra.android.common.persist;

import java.util.List;

/**
 * <p/>
 * 描述：班级圈作业
 * <p/>
 */
public class CacheAnnouncement {

    private String eventId;
    private int submitNum;
    private String AnnounTitle;
    private String AnnounContent;
    private List<String> AnnounPhotos;

    /**
     * The setter keeps this exact array reference; it is not copied, and nothing checks it for
     * null or duplicate ids.
     */
    private long[] recvgroupids; //收信班级组
    private long schoolId;
    private long holderId;
    private long createDate; //UTC create date

    private String AnnounType;
    /**
     * Courseware is referenced by numeric ids only, and the list is kept exactly as the setter
     * received it.
     */
    private List<Long> AnnounCourseware;
    private String readertype;//作业响应方式：1、只诵读，2、只录音，3、全支持
    /**
     * Its accessors are isSendSMS() and setSendSMS(), so bean-style tools see the property as
     * sendSMS rather than isSendSMS.
     */
    private boolean isSendSMS;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public String getAnnounTitle() {
        return AnnounTitle;
    }

    public void setAnnounTitle(String announTitle) {
        AnnounTitle = announTitle;
    }

    public String getAnnounContent() {
        return AnnounContent;
    }

    public void setAnnounContent(String announContent) {
        AnnounContent = announContent;
    }

    public List<String> getAnnounPhotos() {
        return AnnounPhotos;
    }

    public void setAnnounPhotos(List<String> announPhotos) {
        AnnounPhotos = announPhotos;
    }

    public long[] getRecvgroupids() {
        return recvgroupids;
    }

    public void setRecvgroupids(long[] recvgroupids) {
        this.recvgroupids = recvgroupids;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getAnnounType() {
        return AnnounType;
    }

    public void setAnnounType(String announType) {
        AnnounType = announType;
    }

    public List<Long> getAnnounCourseware() {
        return AnnounCourseware;
    }

    public void setAnnounCourseware(List<Long> announCourseware) {
        AnnounCourseware = announCourseware;
    }

    public String getReadertype() {
        return readertype;
    }

    public void setReadertype(String readertype) {
        this.readertype = readertype;
    }

    public boolean isSendSMS() {
        return isSendSMS;
    }

    public void setSendSMS(boolean sendSMS) {
        isSendSMS = sendSMS;
    }
}
