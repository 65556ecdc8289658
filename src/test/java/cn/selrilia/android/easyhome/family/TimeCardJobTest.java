/*
 * Exercises the attendance-card screens reached from the discover tab. The first test binds a
 * second card through the submit screen and sees the list reload with the new card first. It then
 * opens the action dialog on the old card, first to cancel and then to report the card lost, and
 * checks that a lost card answers a tap with a toast instead of a dialog. The second test checks
 * the submit screen's refusals: an empty number, and a number that is already bound.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.selrilia.android.easyhome.family.ui.activity.DiscoverTimeCardActionDialogActivity;

/** Attendance cards, from the discover tab: list, bind, the action dialog (cancel, report loss). */
public class TimeCardJobTest extends AppTestBase {

	@Test
	public void bindACardThenReportTheOldOneLost() throws Exception {
		Activity list = openDiscover("考勤卡");
		ListView lv = (ListView) list.findViewById(R.id.layout_lv_container);
		assertTrue(waitFor(() -> rows(lv) == 1));
		assertEquals("卡: A0001", text(lv, 0, R.id.id_tv_title));
		assertEquals("在用", text(lv, 0, R.id.id_tv_status));

		click(list, R.id.main_title_bar_right_txt);
		Activity submit = next(list);
		setText(submit, R.id.et_timecard_cardno, "B0002");
		click(submit, R.id.bt_timecard_submit);
		// The bind call completes asynchronously, so the screen's finish is polled before the
		// toast is read.
		assertTrue(waitFor(submit::isFinishing));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// the list reloads: the card bound last first
		assertTrue(waitFor(() -> rows(lv) == 2));
		assertEquals("卡: B0002", text(lv, 0, R.id.id_tv_title));
		assertEquals("在用", text(lv, 0, R.id.id_tv_status));

		// the dialog of the old card: cancel leaves it as it was
		Views.tap(lv, 1);
		Activity dialog = next(list);
		assertEquals(DiscoverTimeCardActionDialogActivity.class, dialog.getClass());
		click(dialog, R.id.bt_timecard_cancel);
		// Cancel finishes the dialog without waiting for anything, so the status can be read right
		// away and must be unchanged.
		assertTrue(dialog.isFinishing());
		assertEquals("在用", text(lv, 1, R.id.id_tv_status));

		Views.tap(lv, 1);
		Activity again = next(list);
		click(again, R.id.bt_timecard_loss);
		assertTrue(waitFor(again::isFinishing));
		assertEquals("挂失成功", ShadowToast.getTextOfLatestToast());
		// The status changes only after the list reloads, so the text is polled rather than read
		// once.
		assertTrue(waitFor(() -> "挂失".equals(text(lv, 1, R.id.id_tv_status))));
		assertEquals(View.VISIBLE, Views.row(lv, 1).findViewById(R.id.id_rl_loss).getVisibility());
		assertEquals("挂失人: 王小明妈妈", text(lv, 1, R.id.id_tv_losser));
		// Only the lost card shows the loss row; the card in use keeps it GONE.
		assertEquals(View.GONE, Views.row(lv, 0).findViewById(R.id.id_rl_loss).getVisibility());

		// a lost card opens no dialog
		Views.tap(lv, 1);
		// The toast is read without waiting because a lost card is refused locally, and no
		// activity may have been started for it.
		assertEquals("请联系幼儿园管理员解锁此卡", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).peekNextStartedActivity());
	}

	@Test
	public void bindingNoCardOrOneBoundIsRefused() throws Exception {
		Activity list = openDiscover("考勤卡");
		click(list, R.id.main_title_bar_right_txt);
		Activity submit = next(list);

		click(submit, R.id.bt_timecard_submit);
		// An empty number is refused before any request, so the toast is there at once.
		assertEquals("绑定卡号不能为空哦", ShadowToast.getTextOfLatestToast());

		setText(submit, R.id.et_timecard_cardno, "A0001");
		click(submit, R.id.bt_timecard_submit);
		// A number that is already bound is refused by the server, so the toast is awaited, and
		// the submit screen stays open for another try.
		assertTrue(waitFor(() -> "绑定失败:该卡已被绑定".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(submit.isFinishing());
	}

	// ------------------------------------------------------------

	private static int rows(ListView lv) {
		// Unlike the stories list, this list's adapter count is taken whole, as this list has no
		// header or footer to subtract.
		return Views.layout(lv).getAdapter().getCount();
	}

	private static String text(ListView lv, int position, int id) {
		return ((TextView) Views.row(lv, position).findViewById(id)).getText().toString();
	}
}
