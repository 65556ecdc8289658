/*
 * Drives the curriculum and meal screens opened from the discover tab. Each screen opens on
 * today's list and switches day when a weekday is tapped. Its title bar's right button leads to a
 * grid of the term's weeks, and a cell there opens the same screen for that week. loaded() waits
 * for the first load and day() waits after a tap, because the lists fill asynchronously and their
 * text can only be read once a load has come back.
 */
package cn.selrilia.android.easyhome.family;

import static cn.selrilia.android.easyhome.family.Views.row;
import static cn.selrilia.android.easyhome.family.Views.tap;
import static cn.selrilia.android.easyhome.family.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cn.selrilia.android.easyhome.family.ui.activity.InfoCurrTodayActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoRepTodayActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoWeekHistoryActivity;

/** The day's curriculum and meals by weekday, and the term's weeks that lead to them. */
public class CurriculumJobTest extends AppTestBase {

	@Test
	public void curriculumByDayAndByTermWeek() throws Exception {
		Activity today = openDiscover("今日课程");
		assertTrue(today instanceof InfoCurrTodayActivity);
		// A screen opened for today labels the current week this way; one opened from the week
		// grid shows the week number instead, as the week-3 check below expects.
		assertEquals("本周", text(today, R.id.main_title_bar_left_txt2));
		ListView lv = loaded(today);
		day(today, R.id.ll_monday);
		// The expected string holds every shown text of the list, each followed by a bar, so row
		// order, times and activities are all checked at once.
		assertEquals("09:00|晨间活动:体育|拍皮球|10:00|集体教学:语言|小兔子乖乖|", texts(lv));
		assertTrue(text(today, R.id.tv_date).endsWith("周一"));
		// Saturday has no lessons: the empty-state text shows and the list is hidden, not just
		// emptied.
		day(today, R.id.ll_saturday);
		assertEquals(View.VISIBLE, today.findViewById(R.id.tv_nocontent).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		// a day tapped while another is loading is loaded once that one is back
		click(today, R.id.ll_monday);
		day(today, R.id.ll_saturday);
		assertEquals(View.VISIBLE, today.findViewById(R.id.tv_nocontent).getVisibility());
		assertEquals(View.GONE, lv.getVisibility());

		// the term's weeks: 20 of them, a blank cell filling the last row of three
		click(today, R.id.main_title_bar_right_btn);
		Activity weeks = next(today);
		assertTrue(weeks instanceof InfoWeekHistoryActivity);
		GridView gv = (GridView) weeks.findViewById(R.id.gv_weeks);
		// The count is awaited because the grid fills after loading; 21 is 20 weeks plus one
		// blank, seven rows of three.
		assertTrue(waitFor(() -> gv.getAdapter().getCount() == 21));
		assertEquals("2026-2027学年上学期", text(weeks, R.id.label_tv_title));
		// Position 2 is the third week; its cell shows the week number and its date range.
		assertEquals("3|9.14-9.20|", texts(row(gv, 2)));

		// a week opens its curriculum at its first day
		tap(gv, 2);
		Activity week3 = next(weeks);
		assertTrue(week3 instanceof InfoCurrTodayActivity);
		assertEquals("第3周", text(week3, R.id.main_title_bar_left_txt2));
		ListView wl = (ListView) week3.findViewById(R.id.lv_today);
		// The week screen loads on its own, so its list is polled; its date is the week's first
		// day, matching the grid's range 9.14-9.20.
		assertTrue(waitFor(() -> texts(wl).startsWith("09:00|晨间活动:体育|")));
		assertTrue(text(week3, R.id.tv_date).startsWith("09月14日"));
	}

	@Test
	public void mealsByDayWithFoodPhotos() throws Exception {
		Activity today = openDiscover("今日食谱");
		assertTrue(today instanceof InfoRepTodayActivity);
		ListView lv = loaded(today);
		day(today, R.id.ll_tuesday);
		// Each meal's name and time come first, followed by its foods.
		assertEquals("早餐|08:00|牛奶|鸡蛋饼|午餐|11:30|米饭|番茄炒蛋|", texts(lv));
		// the food with a photo shows it from the file server: its 16-pixel picture, not the 48-pixel placeholder
		ImageView milk = (ImageView) row(lv, 1).findViewById(R.id.gv_reps).findViewById(R.id.iv_img);
		// The photo replaces the placeholder asynchronously, so the drawable is polled until it is
		// a bitmap of the served width.
		assertTrue(waitFor(() -> milk.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) milk.getDrawable()).getBitmap().getWidth() == 16));

		// the meals' history lists the weeks and opens one
		click(today, R.id.main_title_bar_right_btn);
		Activity weeks = next(today);
		GridView gv = (GridView) weeks.findViewById(R.id.gv_weeks);
		// The meals' history uses the same 21-cell grid of the term's weeks.
		assertTrue(waitFor(() -> gv.getAdapter().getCount() == 21));
		assertEquals("历史菜谱", text(weeks, R.id.label_tv_title));
		// Position 0 is week 1.
		tap(gv, 0);
		Activity week1 = next(weeks);
		assertTrue(week1 instanceof InfoRepTodayActivity);
		assertEquals("第1周", text(week1, R.id.main_title_bar_left_txt2));
		ListView wl = (ListView) week1.findViewById(R.id.lv_today);
		assertTrue(waitFor(() -> texts(wl).startsWith("早餐|08:00|")));
	}

	/** Taps a day and waits until its load has come back (the loading dialog closes; the choose-baby one may show). */
	private void day(Activity a, int id) {
		click(a, id);
		// Without this wait the next check could read the previous day's rows.
		assertLoadsDone();
	}

	/** The day's list once the screen's first load (today) has come back: rows, or the no-content text. */
	private ListView loaded(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv_today);
		// Loading is done when the empty-state text shows or the list holds at least one row
		// besides its header and footer views. A list that holds only those still counts as
		// loading.
		assertTrue(waitFor(() -> a.findViewById(R.id.tv_nocontent).getVisibility() == View.VISIBLE
				|| lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount()));
		return lv;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
