/*
 * Holds one pushed message as plain fields with getters only. No constructor or setter here fills
 * them, so each field keeps its Java default (0, false or null) unless something outside sets it.
 * A message without data makes getData() return null.
 */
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

	public int getDisp() {
		return disp;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	/**
	 * Who sent it and what it points to; each obj reads its own fields.
	 */
	public static class Data {

		/**
		 * Ids are longs that read 0 when absent, so an id of 0 cannot be told apart from an unset
		 * one.
		 */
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
		/**
		 * crttime and timestamp are plain longs, and no unit is fixed for them here.
		 */
		private long crttime;
		private long stuid;
		private String stuname;
		private long babyid;
		/**
		 * The boolean field isenter gets the getter isIsenter, which puts the is-prefix in front
		 * of its full name.
		 */
		private boolean isenter;
		private long timestamp;

		public long getFuid() {
			return fuid;
		}

		public String getFuname() {
			return funame;
		}

		public String getFuicon() {
			return fuicon;
		}

		public long getGid() {
			return gid;
		}

		public long getTid() {
			return tid;
		}

		public long getNid() {
			return nid;
		}

		public long getPid() {
			return pid;
		}

		public long getAid() {
			return aid;
		}

		public String getNoticetitle() {
			return noticetitle;
		}

		public String getContent() {
			return content;
		}

		public int getNoticetype() {
			return noticetype;
		}

		public String getFormat() {
			return format;
		}

		public String getPhotofile() {
			return photofile;
		}

		public long getCrttime() {
			return crttime;
		}

		public long getStuid() {
			return stuid;
		}

		public String getStuname() {
			return stuname;
		}

		public long getBabyid() {
			return babyid;
		}

		public boolean isIsenter() {
			return isenter;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}
}
