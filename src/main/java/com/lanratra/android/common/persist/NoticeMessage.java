/*
 * Row of the notice table, one per pushed notice. The fields ot, oi, op, pt, disp, head and msg
 * share their names with ReceiveMessage, and noticetype, schoolid, title and weburl share theirs
 * with ReceiveMessage.Data, so one received message fills one row.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 个推推送的一条通知: ot 对象类型, oi 对象id, state 0 未读 1 已读.
 */
@Table(name = "tbl_notice_message_1")
public class NoticeMessage {

	/**
	 * No setter exists here, so it stays 0 unless it is filled from outside the setters.
	 */
	private int id;
	private String pi;
	private int ot;
	private long oi;
	private String op;
	private long pt;
	private int disp;
	private String head;
	private String msg;
	private int noticetype;
	private String format;
	private long schoolid;
	private String title;
	private String weburl;
	/**
	 * A new instance starts at 0, which the class comment counts as unread; setState(1) marks it
	 * read.
	 */
	private int state;

	public NoticeMessage()
	{
	}

	public int getId() {
		return id;
	}

	public String getPi() {
		return pi;
	}

	public void setPi(String pi) {
		this.pi = pi;
	}

	public int getOt() {
		return ot;
	}

	public void setOt(int ot) {
		this.ot = ot;
	}

	public long getOi() {
		return oi;
	}

	public void setOi(long oi) {
		this.oi = oi;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public void setPt(long pt) {
		this.pt = pt;
	}

	public void setDisp(int disp) {
		this.disp = disp;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public long getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(long schoolid) {
		this.schoolid = schoolid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public void setState(int state) {
		this.state = state;
	}

}
