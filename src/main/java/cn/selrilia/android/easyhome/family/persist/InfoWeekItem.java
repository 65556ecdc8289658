/*
 * Mutable row for the history grid of teaching weeks. Its values follow NsmSchoolWeeks.WeekItem,
 * with weekorder for termweek and year for yearofweek, plus title and duration text.
 */
package cn.selrilia.android.easyhome.family.persist;

/**
 * One teaching week as the history grid shows it; status "inactive" means nothing was published.
 */
public class InfoWeekItem {
	private String title;
	private int weekorder;
	/**
	 * year and endTime have setters but no getters, so they are stored but never read back through
	 * this class.
	 */
	private int year;
	private String duration;
	private long startTime;
	private long endTime;
	/**
	 * "inactive" marks a week with nothing published; any other value is kept as received.
	 */
	private String status;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWeekorder() {
		return weekorder;
	}

	public void setWeekorder(int weekorder) {
		this.weekorder = weekorder;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
