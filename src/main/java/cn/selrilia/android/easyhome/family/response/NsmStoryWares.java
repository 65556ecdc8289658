/*
 * A Result subclass with one Data object. Data holds a total count, a sub-series name and a list
 * of StoryWare. Each StoryWare has an id, a name, a thumbnail file and a ware file, all as plain
 * bean properties.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class NsmStoryWares extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Taken as given; it is not derived from or checked against storywares.size().
         */
        private int totalcnt;

        public int getTotalcnt() {
            return totalcnt;
        }

        public void setTotalcnt(int totalcnt) {
            this.totalcnt = totalcnt;
        }

        /**
         * A single name for the whole list, so every ware in storywares shares this one sub-series
         * label.
         */
        private String subseriesname;
        public String getSubseriesname() {
            return subseriesname;
        }

        public void setSubseriesname(String subseriesname) {
            this.subseriesname = subseriesname;
        }

        /**
         * May be null when absent. The getter hands back the stored list itself, not a copy.
         */
        private List<StoryWare> storywares;

        public List<StoryWare> getStorywares() {
            return storywares;
        }

        public void setStorywares(List<StoryWare> storywares) {
            this.storywares = storywares;
        }
    }

    public static class StoryWare {
        private long wareid;
        private String warename;
        /**
         * Both file fields are opaque strings; this class does not validate or resolve them.
         */
        private String thumbfile;
        private String warefile;

        public long getWareid() {
            return wareid;
        }

        public void setWareid(long wareid) {
            this.wareid = wareid;
        }

        public String getWarename() {
            return warename;
        }

        public void setWarename(String warename) {
            this.warename = warename;
        }

        public String getThumbfile() {
            return thumbfile;
        }

        public void setThumbfile(String thumbfile) {
            this.thumbfile = thumbfile;
        }

        public String getWarefile() {
            return warefile;
        }

        public void setWarefile(String warefile) {
            this.warefile = warefile;
        }
    }
}
