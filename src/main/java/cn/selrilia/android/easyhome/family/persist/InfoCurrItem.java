/*
 * Mutable row for the day's curriculum list. Its fields match those of NsmCurrToday.Item one for
 * one: activityName for activity, subjName for subjectname and subjChapter for bookchapter. Unlike
 * that class, every field here has a setter, so a list row can be built or changed.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One period of the day's curriculum as the list shows it; times are millisecond times.
 */
public class InfoCurrItem {
	/**
	 * Millisecond times, as in NsmCurrToday.Item; both stay 0 until set.
	 */
	private long startTime;
	private long endTime;
	private String activityName;
	private String subjName;
	private String subjChapter;
	private String remarks;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getSubjName() {
		return subjName;
	}

	public void setSubjName(String subjName) {
		this.subjName = subjName;
	}

	public String getSubjChapter() {
		return subjChapter;
	}

	public void setSubjChapter(String subjChapter) {
		this.subjChapter = subjChapter;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
