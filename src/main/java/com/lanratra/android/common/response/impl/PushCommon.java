package com.lanratra.android.common.response.impl;

/**
 * A pushed message (type 9): obj tells what happened (1 new topic, 2, 3, 18 and 19 on a topic, 33 a notice, 34 attendance); with disp 1 title and msg are shown.
 */
public class PushCommon {

	private int obj;
	private int disp;
	private String title;
	private String msg;
	private Data data;

	public int getObj() {
		return obj;
	}

	public void setObj(int obj) {
		this.obj = obj;
	}

	public int getDisp() {
		return disp;
	}

	public void setDisp(int disp) {
		this.disp = disp;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Who sent it and what it points to; each obj reads its own fields.
	 */
	public static class Data {

		private long fuid;
		private String funame;
		private String fuicon;
		private long gid;
		private long tid;
		private long nid;
		private long pid;
		private long aid;
		private String noticetitle;
		private String content;
		private int noticetype;
		private String format;
		private String photofile;
		private long crttime;
		private long stuid;
		private String stuname;
		private long babyid;
		private boolean isenter;
		private long timestamp;

		public long getFuid() {
			return fuid;
		}

		public void setFuid(long fuid) {
			this.fuid = fuid;
		}

		public String getFuname() {
			return funame;
		}

		public void setFuname(String funame) {
			this.funame = funame;
		}

		public String getFuicon() {
			return fuicon;
		}

		public void setFuicon(String fuicon) {
			this.fuicon = fuicon;
		}

		public long getGid() {
			return gid;
		}

		public void setGid(long gid) {
			this.gid = gid;
		}

		public long getTid() {
			return tid;
		}

		public void setTid(long tid) {
			this.tid = tid;
		}

		public long getNid() {
			return nid;
		}

		public void setNid(long nid) {
			this.nid = nid;
		}

		public long getPid() {
			return pid;
		}

		public void setPid(long pid) {
			this.pid = pid;
		}

		public long getAid() {
			return aid;
		}

		public void setAid(long aid) {
			this.aid = aid;
		}

		public String getNoticetitle() {
			return noticetitle;
		}

		public void setNoticetitle(String noticetitle) {
			this.noticetitle = noticetitle;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getNoticetype() {
			return noticetype;
		}

		public void setNoticetype(int noticetype) {
			this.noticetype = noticetype;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}

		public String getPhotofile() {
			return photofile;
		}

		public void setPhotofile(String photofile) {
			this.photofile = photofile;
		}

		public long getCrttime() {
			return crttime;
		}

		public void setCrttime(long crttime) {
			this.crttime = crttime;
		}

		public long getStuid() {
			return stuid;
		}

		public void setStuid(long stuid) {
			this.stuid = stuid;
		}

		public String getStuname() {
			return stuname;
		}

		public void setStuname(String stuname) {
			this.stuname = stuname;
		}

		public long getBabyid() {
			return babyid;
		}

		public void setBabyid(long babyid) {
			this.babyid = babyid;
		}

		public boolean isIsenter() {
			return isenter;
		}

		public void setIsenter(boolean isenter) {
			this.isenter = isenter;
		}

		public long getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(long timestamp) {
			this.timestamp = timestamp;
		}
	}
}
