/*
 * A Result subclass whose data is a single LeaveCase record from the persist package.
 */
package cn.selrilia.android.easyhome.family.response;

import cn.selrilia.android.easyhome.family.persist.LeaveCase;

import com.lanratra.android.common.response.Result;

public class NsmLeaveCaseItem extends Result {
    private LeaveCase data;

    public LeaveCase getData() {
        return data;
    }

    public void setData(LeaveCase data) {
        this.data = data;
    }
}
