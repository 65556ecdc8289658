/*
 * Maps one parent check-in or check-out push to the tbl_pushattendi table through the cc.zuv
 * database annotations, with attendId marked @Unique. The full constructor fills every field
 * except id. The empty constructor leaves all numbers at 0, all strings at null and enter at
 * false.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * <p/>
 * 描述：家长签到
 * <p/>
 */
@Table(name = "tbl_pushattendi")
public class PushAttend {

    /**
     * Both constructors leave it at 0; only setId changes it.
     */
    private int id;

    private long fromUserId;
    private String fromUserName;
    private String fromUserLogo;

    @Unique
    private long attendId;
    private long studentId;
    private String studentName;
    private long babyId;
    /**
     * Defaults to false, so an object built by the empty constructor reads as a leave until
     * setEnter(true) is called.
     */
    private boolean enter; //enter[E] \ leave[L]
    /**
     * Stored as given; no unit or time zone is applied here.
     */
    private long createDate;

    private long holderId; //账号id

    public PushAttend() {}

    /**
     * Takes its arguments in field order: sender, then attendance, student, baby, direction, time
     * and owning account. It has several long parameters in a row, so swapping two of them still
     * compiles, and callers must keep this order.
     */
    public PushAttend(long fid, String fname, String flogo,
                      long aid, long sid, String sname, long bid, boolean _enter,
                      long cdate, long hid) {
        this.fromUserId = fid;
        this.fromUserName = fname;
        this.fromUserLogo = flogo;
        this.attendId = aid;
        this.studentId = sid;
        this.studentName = sname;
        this.babyId = bid;
        this.enter = _enter;
        this.createDate = cdate;
        this.holderId = hid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserLogo() {
        return fromUserLogo;
    }

    public void setFromUserLogo(String fromUserLogo) {
        this.fromUserLogo = fromUserLogo;
    }

    public long getAttendId() {
        return attendId;
    }

    public void setAttendId(long attendId) {
        this.attendId = attendId;
    }

    public long getStudentId() {
        return studentId;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public boolean isEnter() {
        return enter;
    }

    public void setEnter(boolean enter) {
        this.enter = enter;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }
}
