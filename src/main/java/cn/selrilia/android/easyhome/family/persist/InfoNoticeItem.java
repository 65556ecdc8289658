/*
 * A notice as the notice lists keep it, Serializable so it can travel between screens together
 * with its photo list. Two constructors fill it. One copies a server notice and uses its noticeid
 * as both keys. The other builds a notice from a push, with a separate cache id, and turns plain
 * file names into PhotoItem objects.
 */
package cn.selrilia.android.easyhome.family.persist;

import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice as the lists show it. id is the key of the unread cache and of the detail screen,
 * infoId the notice's id on the server; for a notice read from the server both are its noticeid.
 */
public class InfoNoticeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private long infoId;
	private String title;
	private String from;
	private String content;
	private String summary;
	private List<NsmUsersLastNotice.PhotoItem> imgs;
	private boolean readed;
	private long createTime;
	private String format;

	public InfoNoticeItem() {
	}

	/**
	 * A notice kept from a push; imgs are the file names of its photos.
	 */
	public InfoNoticeItem(long id, long infoId, String title, String from, String content, String summary,
			List<String> imgs, boolean readed, long createTime, String format) {
		// Delegating first gives both id and infoId the infoId value and sets up an empty, mutable
		// list. id is then overwritten with the cache key, so id 7 with infoId 120 ends as id 7
		// and infoId 120.
		this(infoId, title, from, content, summary, new ArrayList<NsmUsersLastNotice.PhotoItem>(), readed, createTime, format);
		this.id = id;
		// imgs must not be null. Each name becomes one PhotoItem with only filename set, kept in
		// the same order; an empty list gives a notice with no photos.
		for (String filename : imgs) {
			NsmUsersLastNotice.PhotoItem photo = new NsmUsersLastNotice.PhotoItem();
			photo.setFilename(filename);
			this.imgs.add(photo);
		}
	}

	/**
	 * A notice read from the server.
	 */
	public InfoNoticeItem(long noticeid, String title, String from, String content, String summary,
			List<NsmUsersLastNotice.PhotoItem> imgs, boolean readed, long createTime, String format) {
		this.id = noticeid;
		this.infoId = noticeid;
		this.title = title;
		this.from = from;
		this.content = content;
		this.summary = summary;
		// The given list is stored as is and not copied, so later changes to it show in this
		// notice.
		this.imgs = imgs;
		this.readed = readed;
		this.createTime = createTime;
		this.format = format;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getInfoId() {
		return infoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public List<NsmUsersLastNotice.PhotoItem> getImgs() {
		return imgs;
	}

	public boolean isReaded() {
		return readed;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getFormat() {
		return format;
	}
}
