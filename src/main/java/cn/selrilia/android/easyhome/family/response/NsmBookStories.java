/*
 * A Result subclass holding a three-level listing. Data has a total count and a list of Series.
 * Each Series has an id, a name, a sub-series count and a list of SubSeri. Each SubSeri has an id,
 * a name, a ware count and a thumbnail file.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class NsmBookStories extends Result {
    /**
     * Null until set; all nested lists can also be null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Stored as given. Nothing compares it with the size of storyseries, so it may describe
         * more items than the list holds, for example a total across pages.
         */
        private int totalcnt;

        public int getTotalcnt() {
            return totalcnt;
        }

        public void setTotalcnt(int totalcnt) {
            this.totalcnt = totalcnt;
        }
        /**
         * Declared after its neighbours' accessors; field order has no effect on behaviour.
         */
        private List<Series> storyseries;

        public List<Series> getStoryseries() {
            return storyseries;
        }

        public void setStoryseries(List<Series> storyseries) {
            this.storyseries = storyseries;
        }
    }

    public static class Series {
        private long seriesid;
        private String seriesname;
        /**
         * Kept separately from the subseries list below, and nothing keeps the two equal.
         */
        private int subseriescnt;

        public long getSeriesid() {
            return seriesid;
        }

        public void setSeriesid(long seriesid) {
            this.seriesid = seriesid;
        }

        public String getSeriesname() {
            return seriesname;
        }

        public void setSeriesname(String seriesname) {
            this.seriesname = seriesname;
        }

        public int getSubseriescnt() {
            return subseriescnt;
        }

        public void setSubseriescnt(int subseriescnt) {
            this.subseriescnt = subseriescnt;
        }

        /**
         * The element type SubSeri is a static nested class, so each element can be built on its
         * own.
         */
        private List<SubSeri> subseries;

        public List<SubSeri> getSubseries() {
            return subseries;
        }

        public void setSubseries(List<SubSeri> subseries) {
            this.subseries = subseries;
        }
    }

    public static class SubSeri {
        private long subseriesid;
        private String subseriesname;
        /**
         * A count carried as given; no ware objects appear at this level.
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

        public int getWarecnt() {
            return warecnt;
        }

        public void setWarecnt(int warecnt) {
            this.warecnt = warecnt;
        }

        /**
         * A string reference to a thumbnail; this class does not check or resolve it.
         */
        private String thumbfile;

        public String getThumbfile() {
            return thumbfile;
        }

        public void setThumbfile(String thumbfile) {
            this.thumbfile = thumbfile;
        }
    }
}
