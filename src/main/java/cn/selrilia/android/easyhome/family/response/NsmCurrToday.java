/*
 * Reply body for one class's teaching plan for a day. Data wraps the list of periods, and each
 * Item gives its times, activity, subject, chapter and remarks. Nothing here sorts or checks the
 * periods, so they keep the order received.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * The teaching plan of one day for a class: one Item per period.
 */
public class NsmCurrToday extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The periods in reply order; InfoCurrItem has matching fields for the list rows.
         */
        private List<Item> teachplans;

        public List<Item> getTeachplans() {
            return teachplans;
        }
    }

    /**
     * One period: millisecond start and end times, the activity, subject, book chapter and remarks.
     */
    public static class Item {
        /**
         * A millisecond time. For a period of 8:00 to 8:45, endtime - starttime = 45 × 60000 =
         * 2700000.
         */
        private long starttime;
        private long endtime;
        private String activity;
        private String subjectname;
        private String bookchapter;
        private String remarks;

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public String getActivity() {
            return activity;
        }

        public String getSubjectname() {
            return subjectname;
        }

        public String getBookchapter() {
            return bookchapter;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
