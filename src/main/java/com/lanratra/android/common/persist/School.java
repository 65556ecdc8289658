/*
 * Maps one school the account belongs to onto the tbl_schoolu_1 table through the cc.zuv database
 * annotations, with schoolId marked @Unique. The class has only the implicit no-argument
 * constructor, so every value is filled by setters. Numbers start at 0, strings at null and active
 * at false, while the three display flags start true. Several schools can share a holderId, and
 * active marks which one is currently chosen; nothing in this class clears the flag on the others.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * <p/>
 * 描述：学校网圈
 * <p/>
 */
@Table(name = "tbl_schoolu_1")
public class School {

    /**
     * Separate from schoolId; no constructor assigns it, so it stays 0 until setId is called.
     */
    private int id;

    @Unique
    private long schoolId;
    private String schoolName;
    private String schoolAddr;
    private String schoolPhone;
    private String schoolMaster;
    private String schoolSite;
    private long wholeGroupId;
    private long teacherGroupId;
    private long parentGroupId;
    /**
     * Grades and classes are each held as a single string, not a list; any splitting is left to
     * callers.
     */
    private String grades; //年级
    private String classes; //班级

    private long holderId; //账号id

    /**
     * Defaults to false; setActive changes only this object.
     */
    private boolean active; //是否当前选中的

    /**
     * Initialised to true, so a freshly built School shows the entry until
     * setShowParentContact(false) is called. The next two flags have the same default.
     */
    private boolean showParentContact = true;//是否显示"家长通讯录"

    private boolean showTeachPlan = true;//是否显示"教学安排"

    private boolean showCocComment = true;//是否显示"综合素质评语"

    /**
     * Defaults to 0 like the other ids; the class does not treat 0 as a special value.
     */
    private long yywConfigId;//英语王配置id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getSchoolAddr() {
        return schoolAddr;
    }

    public void setSchoolAddr(String schoolAddr) {
        this.schoolAddr = schoolAddr;
    }

    public String getSchoolPhone() {
        return schoolPhone;
    }

    public void setSchoolPhone(String schoolPhone) {
        this.schoolPhone = schoolPhone;
    }

    public String getSchoolMaster() {
        return schoolMaster;
    }

    public void setSchoolMaster(String schoolMaster) {
        this.schoolMaster = schoolMaster;
    }

    public String getSchoolSite() {
        return schoolSite;
    }

    public void setSchoolSite(String schoolSite) {
        this.schoolSite = schoolSite;
    }

    public long getWholeGroupId() {
        return wholeGroupId;
    }

    public void setWholeGroupId(long wholeGroupId) {
        this.wholeGroupId = wholeGroupId;
    }

    public long getTeacherGroupId() {
        return teacherGroupId;
    }

    public void setTeacherGroupId(long teacherGroupId) {
        this.teacherGroupId = teacherGroupId;
    }

    public long getParentGroupId() {
        return parentGroupId;
    }

    public void setParentGroupId(long parentGroupId) {
        this.parentGroupId = parentGroupId;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isShowParentContact() {
        return showParentContact;
    }

    public void setShowParentContact(boolean showParentContact) {
        this.showParentContact = showParentContact;
    }

    public boolean isShowTeachPlan() {
        return showTeachPlan;
    }

    public void setShowTeachPlan(boolean showTeachPlan) {
        this.showTeachPlan = showTeachPlan;
    }

    public boolean isShowCocComment() {
        return showCocComment;
    }

    public void setShowCocComment(boolean showCocComment) {
        this.showCocComment = showCocComment;
    }

    public long getYywConfigId() {
        return yywConfigId;
    }

    public void setYywConfigId(long yywConfigId) {
        this.yywConfigId = yywConfigId;
    }
}
