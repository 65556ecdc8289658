package cn.selrilia.android.easyhome.family.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanratra.android.common.ui.utility.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The times the lists show (刚刚, N分钟前, N小时前, 昨天 HH:mm, ...) and the Monday-first week the curriculum and
 * daily report screens lay out.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	private TimeZone saved;

	@Before
	public void noonHere() {
		// a zone where it is now about noon, so that "3 hours ago" is today and "yesterday" is yesterday
		saved = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = 12 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
	}

	@After
	public void restore() {
		TimeZone.setDefault(saved);
	}

	@Test
	public void relativeTimesShownInLists() {
		Context context = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		assertEquals("刚刚", DateUtil.getDate(context, now - 20 * 1000L));
		assertEquals("5分钟前", DateUtil.getDate(context, now - 5 * 60 * 1000L - 1000));
		assertEquals("3小时前", DateUtil.getDate(context, now - 3 * 3600 * 1000L - 1000));

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		yesterday.set(Calendar.HOUR_OF_DAY, 8);
		yesterday.set(Calendar.MINUTE, 30);
		assertEquals("昨天 08:30", DateUtil.getDate(context, yesterday.getTimeInMillis()));

		Calendar older = Calendar.getInstance();
		older.add(Calendar.DAY_OF_MONTH, -3);
		boolean sameYear = older.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
		assertEquals(new SimpleDateFormat(sameYear ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(older.getTime()),
				DateUtil.getDate(context, older.getTimeInMillis()));

		assertEquals("2020-03-05 08:30", DateUtil.getDate(context, at(2020, 3, 5, 8, 30)));
	}

	@Test
	public void mondayFirstWeekOfTheCurriculumScreens() {
		// Sunday 2024-03-10 belongs to the week of Monday 03-04, week 10 of 2024
		Calendar sunday = Calendar.getInstance();
		sunday.setTimeInMillis(at(2024, 3, 10, 9, 0));
		assertEquals(2024, DateUtil.getYear(sunday));
		assertEquals(10, DateUtil.getWeekOfYear(sunday));
		assertEquals(7, DateUtil.getDayOfWeek(sunday));

		List<String[]> week = DateUtil.getWeekDateByCalendar(sunday);
		assertArrayEquals(new String[] { "2024年03月04日", "2024年03月05日", "2024年03月06日", "2024年03月07日", "2024年03月08日",
				"2024年03月09日", "2024年03月10日" }, week.get(0));
		assertArrayEquals(new String[] { "03/04", "03/05", "03/06", "03/07", "03/08", "03/09", "03/10" }, week.get(1));

		Calendar monday = Calendar.getInstance();
		monday.setTimeInMillis(at(2024, 3, 11, 0, 0));
		assertEquals(1, DateUtil.getDayOfWeek(monday));
		assertEquals(11, DateUtil.getWeekOfYear(monday));
		assertEquals("2024年03月11日", DateUtil.getWeekDateByCalendar(monday).get(0)[0]);

		// FragmentGroupPrivate's year, month and day of one time
		long time = at(2024, 3, 10, 9, 0);
		assertEquals(3, DateUtil.getMonth(time));
		assertEquals(10, DateUtil.getDay(time));
		assertEquals("2024年03月10日", DateUtil.formatDateDN(time));
		assertEquals("2024-03-10 09:00:00", DateUtil.formatDateDT(time));
		assertTrue(DateUtils.curdate("yyyyMMddHHmmss").matches("\\d{14}"));
	}

	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}
}
