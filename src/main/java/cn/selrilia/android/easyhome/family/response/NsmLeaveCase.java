/*
 * Reply body for one page of a child's leave requests: that page's LeaveCase rows and totalcnt,
 * the count over all pages.
 */
package cn.selrilia.android.easyhome.family.response;

import cn.selrilia.android.easyhome.family.persist.LeaveCase;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * One page of leave requests with the total count.
 */
public class NsmLeaveCase extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long totalcnt;
        /**
         * Rows are LeaveCase objects in the order received.
         */
        private List<LeaveCase> items;

        public long getTotalcnt() {
            return totalcnt;
        }

        public List<LeaveCase> getItems() {
            return items;
        }
    }
}
