/*
 * Serializable holder for one card binding: a long id, a card cover number string, a bind time, an
 * int status and a loss reporter with its own time, each with a plain getter and setter.
 */
package cn.selrilia.android.easyhome.family.persist;

import java.io.Serializable;

public class TimeCardBinder implements Serializable {
	private static final long serialVersionUID = 9214084821951233072L;
	private long id;
	private String cardcoverno;
	private long bindtime;
	/**
	 * Kept as a raw int; no constants or checks here limit which values may be set.
	 */
	private int status;
	private String lossreporter;
	private long lossreporttime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCardcoverno() {
		return cardcoverno;
	}

	public void setCardcoverno(String cardcoverno) {
		this.cardcoverno = cardcoverno;
	}

	public long getBindtime() {
		return bindtime;
	}

	public void setBindtime(long bindtime) {
		this.bindtime = bindtime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getLossreporter() {
		return lossreporter;
	}

	public void setLossreporter(String lossreporter) {
		this.lossreporter = lossreporter;
	}

	public long getLossreporttime() {
		return lossreporttime;
	}

	public void setLossreporttime(long lossreporttime) {
		this.lossreporttime = lossreporttime;
	}

}
