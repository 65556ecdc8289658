/*
 * A Result subclass carrying a list of posters. Data holds a total count and a list of Item. Each
 * Item has an id, a title, a photo file, a link type code, a sub-series id, a ware id, a web URL
 * and a start and end time.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class StoryPostersLasest extends Result {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * A long here, while the other listing results in this package use an int for their total
         * counts.
         */
        private long totalcnt;

        public long getTotalcnt() {
            return totalcnt;
        }

        public void setTotalcnt(long totalcnt) {
            this.totalcnt = totalcnt;
        }

        /**
         * May be null. The getter returns the stored list itself, so callers that sort or filter
         * it change this object.
         */
        private List<Item> posters;

        public List<Item> getPosters() {
            return posters;
        }

        public void setPosters(List<Item> posters) {
            this.posters = posters;
        }
    }

    public static class Item {
        private long posterid;
        private String title;
        private String photofile;
        /**
         * An int code stored as given; this class attaches no meaning to its values.
         */
        private int linktype;
        /**
         * The sub-series id, the ware id and the web URL are held side by side. Nothing here
         * requires one of them to be set or keeps them consistent with the link type.
         */
        private long subseriesid;
        private long wareid;
        private String weburl;
        /**
         * The start and end times are stored without any check that the start comes before the
         * end.
         */
        private long starttime;
        /**
         * Like the other primitive fields, this reads 0 until it is set.
         */
        private long endtime;

        public long getPosterid() {
            return posterid;
        }

        public void setPosterid(long posterid) {
            this.posterid = posterid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getPhotofile() {
            return photofile;
        }

        public void setPhotofile(String photofile) {
            this.photofile = photofile;
        }

        public int getLinktype() {
            return linktype;
        }

        public void setLinktype(int linktype) {
            this.linktype = linktype;
        }

        public long getSubseriesid() {
            return subseriesid;
        }

        public void setSubseriesid(long subseriesid) {
            this.subseriesid = subseriesid;
        }

        public long getWareid() {
            return wareid;
        }

        public void setWareid(long wareid) {
            this.wareid = wareid;
        }

        public String getWeburl() {
            return weburl;
        }

        public void setWeburl(String weburl) {
            this.weburl = weburl;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }
    }
}
