/*
 * Event object asking for school data to be loaded or released, pairing a school id with an action
 * code.
 */
package com.lanratra.android.common.event;

public class EventLoadSchoolData {

    /**
     * Action codes for the action field; the constructor accepts any int, so callers must pass one
     * of these values.
     */
    public static final int LOAD_INITIAL = 1;
    public static final int LOAD_DESTROY = 2;

    private long schoolId;
	private int action;
	
    public EventLoadSchoolData(long schoolid, int _action)
    {
        this.schoolId = schoolid;
        this.action = _action;
    }

    public long getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
