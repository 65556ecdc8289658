/*
 * Reply body for the teaching weeks of the current term. Data names the school year and the term.
 * Each WeekItem gives a week's order in the term, its year, its start and end as millisecond
 * times, and whether a teaching plan and a cook book exist. InfoWeekItem has matching fields for
 * the history grid rows.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * The teaching weeks of the school's current term.
 */
public class NsmSchoolWeeks extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * year is the school year as shown (e.g. "2014-2015"); term is "first" or "second".
     */
    public static class Data {
        private String year;
        private String term;
        private List<WeekItem> termweeks;

        public String getYear() {
            return year;
        }

        public String getTerm() {
            return term;
        }

        public List<WeekItem> getTermweeks() {
            return termweeks;
        }
    }

    /**
     * One week of the term: its order in the term, its year, millisecond start and end, and the
     * state of its teaching plan and of its cook book ("inactive" when there is none).
     */
    public static class WeekItem {
        private int termweek;
        /**
         * A year number, whereas Data.year is the school year as text.
         */
        private int yearofweek;
        /**
         * Millisecond bounds; for a week of seven full days, endtime - starttime = 7 × 86400000 =
         * 604800000.
         */
        private long starttime;
        private long endtime;
        /**
         * Each status is separate from the other, so a week can have a teaching plan while its
         * cook status is "inactive".
         */
        private String teachplanstatus;
        private String cookstatus;

        public int getTermweek() {
            return termweek;
        }

        public int getYearofweek() {
            return yearofweek;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public String getTeachplanstatus() {
            return teachplanstatus;
        }

        public String getCookstatus() {
            return cookstatus;
        }
    }
}
