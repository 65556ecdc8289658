/*
 * Follows a logged-on user through the address book. The discover tab's list opens
 * DiscoverAddressActivity, whose rows are built straight from its adapter and checked for
 * headings, names and numbers. The teacher's call icon then leads through
 * DiscoverCallDialogConfirmActivity to a call intent. The grouped list in DiscoverAddressActivity2
 * is checked the same way. Finally a stored contact name is changed by hand to show that a
 * pull-down loads it again from the API server.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import cc.zuv.android.wspace.widget.expandlist.PullToRefreshExpandableListView;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverAddressActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverAddressActivity2;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverCallDialogConfirmActivity;
import com.lanratra.android.common.persist.ContactItem;

/** The address book, from the class contacts MainerService loads from the API server. */
public class AddressBookJobTest extends AppTestBase {

	@Test
	public void addressBookListsTheClassAndCallsTheTeacher() throws Exception {
		Activity a = logon("13800000001", "123456");
		// Starts the services that logon asked for; the contact lists waited for below fill in the
		// background.
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		// Each of the two lists must hold exactly one contact before the screens open, or the rows
		// checked below would not exist yet.
		assertTrue(waitFor(() -> app.getContactList(1001, 201, 1).size() == 1 && app.getContactList(1001, 201, 2).size() == 1));

		// discover, address book: teachers then parents, each under a heading, the user not listed
		c.findViewById(R.id.tv_tab_discover).performClick();
		((ListView) c.findViewById(R.id.lv_discover)).performItemClick(null, 4, 4);
		Activity book = next(c);
		assertEquals(DiscoverAddressActivity.class, book.getClass());
		ListView lv = (ListView) book.findViewById(R.id.lv_contact);
		int h = lv.getHeaderViewsCount();
		// There are four rows between the header and footer views: a heading, the teacher, a
		// heading and the parent.
		assertEquals(4, lv.getAdapter().getCount() - h - lv.getFooterViewsCount());
		assertEquals("老师", text(row(lv, h), R.id.tv_title));
		View teacher = row(lv, h + 1);
		assertEquals("李老师", text(teacher, R.id.tv_name));
		assertEquals("13900000001", text(teacher, R.id.tv_phone));
		assertEquals("家长", text(row(lv, h + 2), R.id.tv_title));
		View parent = row(lv, h + 3);
		assertEquals("王小明爸爸", text(parent, R.id.tv_name));
		// The parent's row has no call icon.
		assertEquals(View.GONE, parent.findViewById(R.id.iv_call).getVisibility());

		// calling the teacher asks first, then dials the number
		teacher.findViewById(R.id.iv_call).performClick();
		Activity confirm = next(book);
		assertEquals(DiscoverCallDialogConfirmActivity.class, confirm.getClass());
		assertEquals("13900000001", text(confirm.getWindow().getDecorView(), R.id.btn_call));
		click(confirm, R.id.btn_call);
		// The dial intent is read straight off the shadow, not through next(), because there is no
		// activity of the app to build for it.
		Intent call = shadowOf(confirm).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		assertTrue(confirm.isFinishing());

		// the message screen's "+" lists the contacts grouped: teachers, then the parents of each class
		c.findViewById(R.id.tv_tab_discover).performClick();
		((ListView) c.findViewById(R.id.lv_discover)).performItemClick(null, 0, 0);
		Activity messages = next(c);
		click(messages, R.id.main_title_bar_right_txt);
		Activity grouped = next(messages);
		assertEquals(DiscoverAddressActivity2.class, grouped.getClass());
		PullToRefreshExpandableListView pull = (PullToRefreshExpandableListView) grouped.findViewById(R.id.lv_contact);
		ExpandableListView ev = pull.getAdapterView();
		ExpandableListAdapter ad = ev.getExpandableListAdapter();
		assertEquals(2, ad.getGroupCount());
		assertEquals("老师", text(ad.getGroupView(0, true, null, ev), R.id.tv_clazz));
		assertEquals("1人", text(ad.getGroupView(0, true, null, ev), R.id.tv_num));
		assertEquals("家长：大一班", text(ad.getGroupView(1, false, null, ev), R.id.tv_clazz));
		assertEquals("李老师", text(ad.getChildView(0, 0, true, null, ev), R.id.tv_name));
		assertEquals("王小明爸爸", text(ad.getChildView(1, 0, true, null, ev), R.id.tv_name));
		// The teachers' group starts expanded.
		assertTrue(ev.isGroupExpanded(0));

		// a stale stored name is put right by pulling the list down: the contacts are loaded again
		ContactItem stale = app.getContactItem(1001, 201, 2001, false);
		// The stored name is overwritten so that the reload can be seen to restore it.
		stale.setUserDisplay("旧名字");
		app.updateContactItem(stale);
		assertEquals("旧名字", app.getContactItem(1001, 201, 2001, false).getUserDisplay());
		pullDown(pull);
		assertTrue(waitFor(() -> "李老师".equals(app.getContactItem(1001, 201, 2001, false).getUserDisplay())));
		assertEquals("李老师", text(ev.getExpandableListAdapter().getChildView(0, 0, true, null, ev), R.id.tv_name));
	}

	// ------------------------------------------------------------

	/** A finger pulling the list down from its top and letting go. */
	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
		// The move carries the finger 590 px down, and the release lands 600 px below that.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/**
	 * Builds a fresh view from the adapter with no view to reuse, so a row can be read whether or
	 * not the list has laid it out.
	 */
	private static View row(ListView lv, int position) {
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
