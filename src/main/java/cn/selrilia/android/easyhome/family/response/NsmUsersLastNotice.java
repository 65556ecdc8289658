/*
 * Reply body for one page of a user's notices, newest first. Data holds totalcnt for all pages and
 * that page's ResultItem rows. PhotoItem is shared with NsmUsersNotice and InfoNoticeItem, which
 * is why it alone is Serializable and has a setter.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a user's notices (newest first) with the total count.
 */
public class NsmUsersLastNotice extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * An int here, unlike the long counts of the other paged replies.
         */
        private int totalcnt;
        private List<ResultItem> notices;

        public int getTotalcnt() {
            return totalcnt;
        }

        public List<ResultItem> getNotices() {
            return notices;
        }
    }

    /**
     * One notice; format tells how contents is written ("html", "markdown" or plain text).
     */
    public static class ResultItem {
        private long noticeid;
        private String title;
        private String senderdisplayname;
        private String contents;
        private List<PhotoItem> photos;
        /**
         * The server's read flag; the getter is named isIsread because the field is named isread.
         */
        private boolean isread;
        private long createtime;
        private String format;

        public long getNoticeid() {
            return noticeid;
        }

        public String getTitle() {
            return title;
        }

        public String getSenderdisplayname() {
            return senderdisplayname;
        }

        public String getContents() {
            return contents;
        }

        public List<PhotoItem> getPhotos() {
            return photos;
        }

        public boolean isIsread() {
            return isread;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getFormat() {
            return format;
        }
    }

    /**
     * A photo of a notice, by its file reference; Serializable as it travels inside InfoNoticeItem.
     */
    public static class PhotoItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String filename;

        public String getFilename() {
            return filename;
        }

        /**
         * Used when a notice is built from push file names, so a PhotoItem can be made without a
         * reply.
         */
        public void setFilename(String filename) {
            this.filename = filename;
        }
    }
}
