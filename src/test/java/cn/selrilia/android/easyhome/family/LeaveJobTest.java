/*
 * Drives the leave screens: the list from the discover tab, the submit form with its type and
 * disease dialogs and date pickers, the detail screen, and the cancel confirmation. Dialogs are
 * found by a view id among the shown dialogs, taking the last one still showing, because a
 * progress dialog may sit over them. Date pickers are driven by touch drags on their year wheel.
 * The list activity stays open the whole time, so after submit and cancel its rows are read again
 * as it reloads.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


/** Leave, from the discover tab: list, submit (type, disease, dates), detail, cancel. */
public class LeaveJobTest extends AppTestBase {

	@Test
	public void submitASickLeaveThenCancelIt() throws Exception {
		Activity list = openDiscover("请假");
		ListView lv = (ListView) list.findViewById(R.id.layout_lv_container);
		// The server starts with one approved leave; it is read at position 1, after the pull
		// header.
		assertTrue(waitFor(() -> rows(lv) == 1));
		assertEquals("病假 (感冒)", text(lv, 1, R.id.tv_leave_type));
		assertEquals("已同意", text(lv, 1, R.id.id_leave_status));

		click(list, R.id.main_title_bar_right_txt);
		Activity submit = next(list);
		assertEquals("王小明的请假", text(submit, R.id.tv_leave_user));
		// a fresh form has no disease row; sick leave shows it, the disease chosen from the server's list
		assertEquals(View.GONE, submit.findViewById(R.id.ll_leave_show).getVisibility());
		click(submit, R.id.ll_leave_type);
		assertTrue(waitFor(() -> dialog(R.id.bt_type_disease) != null));
		// The type dialog's disease button chooses sick leave; the form then shows the disease row
		// with its default.
		dialog(R.id.bt_type_disease).findViewById(R.id.bt_type_disease).performClick();
		assertEquals(View.VISIBLE, submit.findViewById(R.id.ll_leave_show).getVisibility());
		assertEquals("其它", text(submit, R.id.tv_leave_disease));
		click(submit, R.id.ll_leave_disease);
		assertTrue(waitFor(() -> dialog(R.id.lv_disease_type) != null));
		ListView diseases = (ListView) dialog(R.id.lv_disease_type).findViewById(R.id.lv_disease_type);
		// The server's list holds four diseases; the item at position 2 is chosen and its name
		// fills the form.
		assertEquals(4, diseases.getAdapter().getCount());
		diseases.performItemClick(null, 2, 2);
		assertEquals("发烧", text(submit, R.id.tv_leave_disease));
		// dates from the pickers (they offer 2016 to a year from now, opening on the form's time): start a year back, end as opened
		String opened = text(submit, R.id.tv_leave_start);
		// Only the first four characters, the year, are parsed and lowered by one; the rest of the
		// text is kept, so the start is the opening time one year earlier.
		String start = (Integer.parseInt(opened.substring(0, 4)) - 1) + opened.substring(4);
		// The start's wheel moves back one year; the end's is dragged zero items, so the end keeps
		// the opening time.
		pickDate(submit, R.id.ll_leave_start, 1);
		pickDate(submit, R.id.ll_leave_end, 0);
		assertEquals(start, text(submit, R.id.tv_leave_start));
		assertEquals(opened, text(submit, R.id.tv_leave_end));
		setText(submit, R.id.et_leave_reason, "发烧在家休息");
		click(submit, R.id.bt_leave_submit);
		// The form finishes only once the server has answered, so this is polled.
		assertTrue(waitFor(submit::isFinishing));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the list reloads: the new leave first, pending
		assertTrue(waitFor(() -> rows(lv) == 2));
		assertEquals("病假 (发烧)", text(lv, 1, R.id.tv_leave_type));
		assertEquals("待处理", text(lv, 1, R.id.id_leave_status));
		// The list writes the start with slashes where the form used dashes.
		assertEquals("开始时间：" + start.replace('-', '/'), text(lv, 1, R.id.id_leave_datestart));

		Views.tap(lv, 1);
		Activity detail = next(list);
		// The detail loads from the server, so its status is awaited before the fields are
		// compared with what the form sent.
		assertTrue(waitFor(() -> "待处理".equals(text(detail, R.id.tv_leavecase_statusinfo))));
		assertEquals("王小明的请假:", text(detail, R.id.tv_leavecase_userinfo));
		assertEquals("发烧", text(detail, R.id.tv_leavecase_disease));
		assertEquals(start, text(detail, R.id.tv_leavecase_start));
		assertEquals("发烧在家休息", text(detail, R.id.et_leavecase_reason));
		// Cancel is offered while the leave is pending; the confirm dialog's button sends it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_leavecase_cancel).getVisibility());
		click(detail, R.id.bt_leavecase_cancel);
		assertTrue(waitFor(() -> dialog(R.id.bt_exit_determine) != null));
		dialog(R.id.bt_exit_determine).findViewById(R.id.bt_exit_determine).performClick();
		assertTrue(waitFor(detail::isFinishing));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The list, still open behind, reloads and shows the leave as withdrawn.
		assertTrue(waitFor(() -> "已撤回".equals(text(lv, 1, R.id.id_leave_status))));
	}

	@Test
	public void leaveWithoutReasonOrEndingBeforeItStartsIsRefused() throws Exception {
		Activity list = openDiscover("请假");
		click(list, R.id.main_title_bar_right_txt);
		Activity submit = next(list);

		// a personal leave needs a reason: refused before anything is sent
		click(submit, R.id.bt_leave_submit);
		// No waitFor: this refusal comes before any request, so the toast is already there.
		assertEquals("请填写请假原因", ShadowToast.getTextOfLatestToast());

		// the server refuses an end before the start (now); the screen stays
		setText(submit, R.id.et_leave_reason, "家里有事");
		// Only the end goes back a year; the start stays at the form's opening time.
		pickDate(submit, R.id.ll_leave_end, 1);
		click(submit, R.id.bt_leave_submit);
		assertTrue(waitFor(() -> "提交失败:结束时间不能早于开始时间".equals(ShadowToast.getTextOfLatestToast())));
		// After the refusal the form stays open for another try.
		assertFalse(submit.isFinishing());
	}

	// ------------------------------------------------------------

	/** Opens the date picker of the row, turns its year wheel back by years, and commits. */
	private void pickDate(Activity a, int row, int years) {
		a.findViewById(row).performClick();
		assertTrue(waitFor(() -> picker() != null));
		Dialog d = picker();
		View year = d.findViewById(cc.zuv.android.wspace.widget.R.id.year_pv);
		// The wheel is taken to show five items, so one item is a fifth of its height, and the
		// drag starts on the middle one, index 2.
		float item = year.getHeight() / 5f;
		touch(year, MotionEvent.ACTION_DOWN, 2 * item);
		// Dragging down by years items moves the wheel to an earlier year; with years = 0 the drag
		// has no length and the year stays.
		touch(year, MotionEvent.ACTION_MOVE, (2 + years) * item);
		touch(year, MotionEvent.ACTION_UP, (2 + years) * item);
		// tv_select writes the wheel's date into the form's row.
		d.findViewById(cc.zuv.android.wspace.widget.R.id.tv_select).performClick();
	}

	/** The date picker last shown (a progress dialog may show after it). */
	private static Dialog picker() {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(cc.zuv.android.wspace.widget.R.id.year_pv) != null) found = d;
		return found;
	}

	/** The dialog showing that holds the view id, the one shown last (a progress dialog may show after it). */
	private static Dialog dialog(int id) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(id) != null) found = d;
		return found;
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// x stays at 10; only y moves along the drag.
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		// The event is dispatched synchronously, so it can go back to the pool at once.
		e.recycle();
	}

	/** The rows the list shows (the pull header and load footer not counted). */
	private static int rows(ListView lv) {
		return Views.layout(lv).getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Position counts the pull header, so the first data row is position 1.
	 */
	private static String text(ListView lv, int position, int id) {
		return ((TextView) Views.row(lv, position).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
