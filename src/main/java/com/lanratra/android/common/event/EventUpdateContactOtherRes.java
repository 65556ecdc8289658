/*
 * Outcome event reporting whether a contact update succeeded, for which user id, whether an update
 * is needed, and which ContactItemOther is involved. It does not extend EventResult, so it has no
 * code or msg, and success is reported by the isSuccess flag.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.ContactItemOther;

public class EventUpdateContactOtherRes {

    private boolean isSuccess;
    private long userId;
    private boolean needUpdate;
    private ContactItemOther contact;

    /**
     * Sets all four values at once and checks none of them, so contact can be null.
     */
    public EventUpdateContactOtherRes(boolean isSuccess, long userId, boolean needUpdate, ContactItemOther contact) {
        this.isSuccess = isSuccess;
        this.userId = userId;
        this.needUpdate = needUpdate;
        this.contact = contact;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * The setter drops the "is" prefix that the field keeps, so isSuccess() and setSuccess form
     * one bean property named success.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public ContactItemOther getContact() {
        return contact;
    }

    public void setContact(ContactItemOther contact) {
        this.contact = contact;
    }

}
