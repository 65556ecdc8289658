/*
 * Reply body for one notice in full. It has the same values as NsmUsersLastNotice.ResultItem plus
 * noticetype, held directly in Data with no list around it. Its photos use the shared PhotoItem
 * type.
 */
package cn.selrilia.android.easyhome.family.response;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * One notice in full.
 */
public class NsmUsersNotice extends Result {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long noticeid;
        private String noticetype;
        private String title;
        private String senderdisplayname;
        private String contents;
        private List<NsmUsersLastNotice.PhotoItem> photos;
        private boolean isread;
        private long createtime;
        /**
         * Has the same meaning as the format of NsmUsersLastNotice.ResultItem: "html", "markdown"
         * or plain text.
         */
        private String format;

        public long getNoticeid() {
            return noticeid;
        }

        public String getNoticetype() {
            return noticetype;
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

        public List<NsmUsersLastNotice.PhotoItem> getPhotos() {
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
}
