/*
 * Maps one class-circle push notification to the tbl_pushinformx_1 table through the cc.zuv
 * database annotations, with infromId marked @Unique. The full constructor fills every field
 * except id and readed, so a newly built notification always starts unread. Only setReaded changes
 * that flag.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * <p/>
 * 描述：班级圈推送通知
 * <p/>
 */
@Table(name = "tbl_pushinformx_1")
public class PushInform {

    /**
     * Stays 0 from both constructors until setId assigns it.
     */
    private int id;

    private long fromUserId;
    private String fromUserName;
    private String fromUserLogo;

    private long groupId;
    /**
     * The unique key is the notification id passed as the constructor's nid argument; its
     * accessors follow the infromId spelling.
     */
    @Unique
    private long infromId;
    private String title;
    private String content;
    /**
     * A plain int code copied from the constructor; nothing here checks its range.
     */
    private int type;
    private String photoFile;
    /**
     * It is not a constructor parameter, so it starts false on every construction path.
     */
    private boolean readed;
    private long createDate;
    /**
     * A free-form string kept as given; the class does not parse it.
     */
    private String format;

    private long holderId; //账号id

    public PushInform() {}

    /**
     * Five long parameters sit in this list (fid, gid, nid, cdate, hid), so mixing up their order
     * still compiles. The last argument, format, shares the field's name and is therefore assigned
     * through this.format.
     */
    public PushInform(long fid, String fname, String flogo,
                      long gid, long nid, String _title, String _content, int _type,
                      String pfile, long cdate, long hid, String format) {
        this.fromUserId = fid;
        this.fromUserName = fname;
        this.fromUserLogo = flogo;
        this.groupId = gid;
        this.infromId = nid;
        this.title = _title;
        this.content = _content;
        this.type = _type;
        this.photoFile = pfile;
        this.createDate = cdate;
        this.holderId = hid;
        this.format = format;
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getInfromId() {
        return infromId;
    }

    public void setInfromId(long infromId) {
        this.infromId = infromId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhotoFile() {
        return photoFile;
    }

    public void setPhotoFile(String photoFile) {
        this.photoFile = photoFile;
    }

    public boolean isReaded() {
        return readed;
    }

    public void setReaded(boolean readed) {
        this.readed = readed;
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

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
