/*
 * A leave request as read from a reply, used directly as the rows of NsmLeaveCase pages. Every
 * field except readed is only read. setReaded is the one change, made on the phone only.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One leave request of a child. Times are millisecond times; leavetype 1 or 2 tells the kind of
 * leave, status its handling, statusmsg the school's answer. readed is only marked on the phone.
 */
public class LeaveCase {
	private long id;
	private String name;
	private String headfile;
	private int leavetype;
	/**
	 * Holds an illness name as text, not a Disease id.
	 */
	private String disease;
	private String reason;
	private long starttime;
	private long endtime;
	private long createtime;
	private int status;
	private String statusmsg;
	/**
	 * Has a setter but no getter here.
	 */
	private boolean readed;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getHeadfile() {
		return headfile;
	}

	public int getLeavetype() {
		return leavetype;
	}

	public String getDisease() {
		return disease;
	}

	public String getReason() {
		return reason;
	}

	public long getStarttime() {
		return starttime;
	}

	public long getEndtime() {
		return endtime;
	}

	public long getCreatetime() {
		return createtime;
	}

	public int getStatus() {
		return status;
	}

	public String getStatusmsg() {
		return statusmsg;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}
}
