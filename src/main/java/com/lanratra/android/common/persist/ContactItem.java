/*
 * Maps one contact row to the tbl_contact table through the cc.zuv database annotations, with
 * identityId marked @Unique. In Java collections, identity rests on userId alone, because equals
 * and hashCode both read only that field. Two rows with the same user but a different holder or
 * group therefore count as the same contact in a set or map.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * <p/>
 * 描述：联系人
 * <p/>
 */
@Table(name = "tbl_contact")
public class ContactItem {

    /**
     * Neither constructor sets it, so it stays 0 until setId is called.
     */
    private int id;

    @Unique
    private String identityId; //identityId是由三部分组成：holderId-schoolId-userId

    private long holderId;
    private long groupId;
    private long userId;
    private int userRole;
    private String userAccount;
    private String userDisplay;
    private String userMobile;
    private String userLogoURL;
    private String userLetter;

    public ContactItem() { }

    /**
     * Fills only identityId; every number stays 0 and every other string stays null.
     */
    public ContactItem(String identity) {
        this.identityId = identity;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdentityId() {
        return identityId;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public long getHolderId() {
        return holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserDisplay() {
        return userDisplay;
    }

    public void setUserDisplay(String userDisplay) {
        this.userDisplay = userDisplay;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserLogoURL() {
        return userLogoURL;
    }

    public void setUserLogoURL(String userLogoURL) {
        this.userLogoURL = userLogoURL;
    }

    public String getUserLetter() {
        return userLetter;
    }

    public void setUserLetter(String userLetter) {
        this.userLetter = userLetter;
    }

    /**
     * Narrows the long userId to its low 32 bits, so for example 4294967297 becomes 1. Equal
     * userIds always give equal hashes, which keeps this consistent with equals.
     */
    @Override
    public int hashCode() {
        return (int) userId;
    }

    /**
     * Compares userId only. Null and objects of any other type give false, and because of
     * instanceof a subclass instance can equal a ContactItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (obj instanceof ContactItem) {
            ContactItem entity = (ContactItem) obj;
            if (entity.userId == this.userId) return true;
            return false;
        }
        return false;
    }

    /**
     * Prints every field, with userMobile listed before userDisplay rather than in declaration
     * order.
     */
    @Override
    public String toString() {
        return "ContactItem [id=" + id + ", identityId=" + identityId
                + ", holderId=" + holderId + ", groupId=" + groupId
                + ", userId=" + userId + ", userRole=" + userRole
                + ", userAccount=" + userAccount + ", userMobile=" + userMobile
                + ", userDisplay=" + userDisplay + ", userLogoURL=" + userLogoURL
                + ", userLetter=" + userLetter + "]";
    }
}
