/*
 * Turns millisecond times into display strings with SimpleDateFormat in the China locale. Year,
 * month, day and week queries go through calendar(), which builds a Calendar with Monday as the
 * first day of the week. getDate picks a relative wording by how far the time lies from now.
 * getWeekDateByCalendar steps back to the week's Monday before walking through seven days.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;

import com.lanratra.android.common.ui.utility.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's date helpers on top of the library's DateUtils: formats of a millisecond time and
 * week arithmetic with Monday as the first day.
 */
public class DateUtil extends DateUtils {

	public static String formateDate(long time, String pattern) {
		// A new formatter is made on each call, so callers on different threads never share one
		// SimpleDateFormat.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/** 日期, 例如 2024-03-05 */
	public static String formatDateD(long time) {
		return formateDate(time, "yyyy-MM-dd");
	}

	/** 日期到分钟, 例如 2024-03-05 08:30 */
	public static String formatDateDM(long time) {
		return formateDate(time, "yyyy-MM-dd HH:mm");
	}

	/** 日期时间, 例如 2024-03-05 08:30:15 */
	public static String formatDateDT(long time) {
		return formateDate(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 中文日期, 例如 2024年03月05日 */
	public static String formatDateDN(long time) {
		return formateDate(time, "yyyy年MM月dd日");
	}

	/** 月日, 例如 03月05日 */
	public static String formatDateMD(long time) {
		return formateDate(time, "MM月dd日");
	}

	/**
	 * How long ago the time was: 刚刚, N分钟前, N小时前, 昨天 HH:mm, then MM-dd HH:mm within this
	 * year and yyyy-MM-dd HH:mm before it.
	 */
	public static String getDate(Context context, long time) {
		long diff = System.currentTimeMillis() - time;
		// A time in the future gives a negative diff and also lands here as 刚刚.
		if (diff < 60 * 1000L) {
			return "刚刚";
		}
		if (diff < 3600 * 1000L) {
			// Whole minutes, rounded down: 150000 ms ago gives 2分钟前.
			return diff / (60 * 1000L) + "分钟前";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (sameYear && days == 0) {
			// Only reached for times at least an hour old that fall on today's date; e.g. 3 h 40
			// min ago gives 3小时前.
			return diff / (3600 * 1000L) + "小时前";
		}
		Calendar yesterday = Calendar.getInstance();
		// Built from now minus one day, so the year check also covers 31 December when seen on 1
		// January.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return formateDate(time, "昨天 HH:mm");
		}
		return formateDate(time, sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
	}

	public static int getYear(long time) {
		return calendar(time).get(Calendar.YEAR);
	}

	/** 1 to 12 */
	public static int getMonth(long time) {
		return calendar(time).get(Calendar.MONTH) + 1;
	}

	/** Day of the month */
	public static int getDay(long time) {
		return calendar(time).get(Calendar.DAY_OF_MONTH);
	}

	public static int getYear(Calendar calendar) {
		return calendar.get(Calendar.YEAR);
	}

	/** Week of the year, weeks starting on Monday. */
	public static int getWeekOfYear(Calendar calendar) {
		// Copied into a Monday-first calendar so the week number follows that rule, whatever the
		// first day of the passed calendar is.
		Calendar c = calendar(calendar.getTimeInMillis());
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	/** 1 (Monday) to 7 (Sunday) */
	public static int getDayOfWeek(Calendar calendar) {
		// Calendar numbers Sunday as 1, so subtracting 1 gives 0 for Sunday, which becomes 7;
		// Monday, numbered 2, becomes 1.
		int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return day == 0 ? 7 : day;
	}

	/**
	 * The seven days of the calendar's week, Monday first: element 0 the dates as "yyyy年MM月dd日",
	 * element 1 the short labels "MM/dd".
	 */
	public static List<String[]> getWeekDateByCalendar(Calendar calendar) {
		Calendar c = calendar(calendar.getTimeInMillis());
		// Moves back to Monday: a Wednesday has day 3, so it moves 1 - 3 = -2 days.
		c.add(Calendar.DAY_OF_MONTH, 1 - getDayOfWeek(c));
		String[] dates = new String[7];
		String[] labels = new String[7];
		for (int i = 0; i < 7; i++) {
			dates[i] = formateDate(c.getTimeInMillis(), "yyyy年MM月dd日");
			labels[i] = formateDate(c.getTimeInMillis(), "MM/dd");
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		List<String[]> list = new ArrayList<String[]>();
		list.add(dates);
		list.add(labels);
		return list;
	}

	private static Calendar calendar(long time) {
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTimeInMillis(time);
		return c;
	}
}
