/*
 * Parsed form of a push payload, readable through getters only. The notice-specific parts sit in
 * the nested Data, which is null when the payload has no data object, so check getData() before
 * reading noticetype or title.
 */
package com.lanratra.android.common.persist;

/**
 * 个推透传消息的 JSON: 版本, 对象类型/id/操作, 推送时间, 是否显示, 标题, 内容与附加数据.
 */
public class ReceiveMessage {

	private String ver;
	private int ot;
	private long oi;
	private String op;
	private long pt;
	private int disp;
	private String head;
	private String msg;
	private Data data;

	public String getVer() {
		return ver;
	}

	public int getOt() {
		return ot;
	}

	public long getOi() {
		return oi;
	}

	public String getOp() {
		return op;
	}

	public long getPt() {
		return pt;
	}

	public int getDisp() {
		return disp;
	}

	public String getHead() {
		return head;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {

		private int noticetype;
		/**
		 * noticetype, schoolid, title and weburl share their names with NoticeMessage fields.
		 */
		private String noticeformat;
		private long schoolid;
		private String title;
		private String weburl;

		public int getNoticetype() {
			return noticetype;
		}

		public String getNoticeformat() {
			return noticeformat;
		}

		public long getSchoolid() {
			return schoolid;
		}

		public String getTitle() {
			return title;
		}

		public String getWeburl() {
			return weburl;
		}
	}

}
