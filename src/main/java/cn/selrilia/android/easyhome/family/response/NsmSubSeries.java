/*
 * A Result subclass listing sub-series. Data holds a total count and a list of Item. Each Item has
 * an id, a name, a thumbnail file and a ware count.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class NsmSubSeries extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored independently of subseries; a count larger than the list length is possible and
         * is not rejected.
         */
        private int totalcnt;

        public int getTotalcnt() {
            return totalcnt;
        }

        public void setTotalcnt(int totalcnt) {
            this.totalcnt = totalcnt;
        }

        /**
         * Null until set; callers iterating it should allow for null as well as empty.
         */
        private List<Item> subseries;

        public List<Item> getSubseries() {
            return subseries;
        }

        public void setSubseries(List<Item> subseries) {
            this.subseries = subseries;
        }
    }

    /**
     * Carries the same four values as SubSeri in NsmBookStories but is a separate type, so the two
     * do not convert automatically.
     */
    public static class Item {
        private long subseriesid;
        private String subseriesname;
        private String thumbfile;
        /**
         * A count only; the wares themselves are not held here.
         */
        private int warecnt;

        public long getSubseriesid() {
            return subseriesid;
        }

        public void setSubseriesid(long subseriesid) {
            this.subseriesid = subseriesid;
        }

        public String getSubseriesname() {
            return subseriesname;
        }

        public void setSubseriesname(String subseriesname) {
            this.subseriesname = subseriesname;
        }

        public String getThumbfile() {
            return thumbfile;
        }

        public void setThumbfile(String thumbfile) {
            this.thumbfile = thumbfile;
        }

        public int getWarecnt() {
            return warecnt;
        }

        public void setWarecnt(int warecnt) {
            this.warecnt = warecnt;
        }
    }
}
