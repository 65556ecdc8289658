/*
 * Checks the main screen's unread badges, that each discover entry opens its screen, and that the
 * `openIndex` extra picks the starting tab. Pushes reach the screen through
 * `PusherIntentService.onReceiveMessageData` with JSON built by `message`, and class ring comments
 * through the default EventBus. Refresh events make the screen count again from what was stored.
 * Badges are read by drawing the badge view onto `Drawn`, a Canvas that keeps the last text and
 * circle centre, so the test sees what would be painted. `dragOff` uses that same centre as the
 * place to grab the badge.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.selrilia.android.easyhome.family.event.EnventRefreshContainerUnread;
import cn.selrilia.android.easyhome.family.event.EventRefreshContainerUnread;
import cn.selrilia.android.easyhome.family.persist.DiscoverItem;
import cn.selrilia.android.easyhome.family.service.PusherIntentService;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import com.igexin.sdk.message.GTTransmitMessage;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.persist.MessageItem;
import de.greenrobot.event.EventBus;

/** The main screen's unread counts and its discover list. */
public class ContainerJobTest extends AppTestBase {

	@Test
	public void tabsCountUnreadPushes() throws Exception {
		ContainerActivity c = logon();
		// Before any push the badge draws no number, so its text stays "".
		assertEquals("", badge(c.findViewById(R.id.tv_tab_inform)));

		// a notice (ot 101) and a leave reply (ot 103) come in through the push SDK
		PusherIntentService push = Robolectric.buildService(PusherIntentService.class).create().get();
		push.onReceiveMessageData(app, message("p1", 101, 501, "元旦放假通知"));
		push.onReceiveMessageData(app, message("p2", 103, 801, "请假已批准"));
		// The notice counts on the inform tab and the leave reply on the discover tab; both are
		// awaited together.
		assertTrue(waitFor(() -> "1".equals(badge(c.findViewById(R.id.tv_tab_inform))) && "1".equals(badge(c.findViewById(R.id.tv_tab_discover)))));
		// Pushes of these two kinds leave the class ring tab clear.
		assertEquals("", badge(c.findViewById(R.id.tv_tab_classring)));

		// a comment on a class ring topic comes through the message channel
		MessageItem m = new MessageItem();
		// The holder is the logged-on user.
		m.setHolderId(app.getUserId_2());
		m.setUserId(2001);
		m.setType((byte) 9);
		m.setTime(System.currentTimeMillis());
		m.setData("{\"obj\":2,\"data\":{\"fuid\":2001,\"funame\":\"李老师\",\"gid\":201,\"tid\":601,\"content\":\"真棒\"}}");
		EventBus.getDefault().post(new EventMessageReceive(m));
		assertTrue(waitFor(() -> "1".equals(badge(c.findViewById(R.id.tv_tab_classring)))));

		// the leave entry of the discover list carries the count
		c.findViewById(R.id.tv_tab_discover).performClick();
		ListView lv = Views.layout((ListView) c.findViewById(R.id.lv_discover));
		// Looks the entry up by its title among the laid-out rows, then takes the image frame
		// whose badge carries the count.
		View leave = row(lv, "请假").findViewById(R.id.fl_img);
		assertEquals("1", badge(leave));

		// both refresh events count again from the stored pushes
		push.onReceiveMessageData(app, message("p3", 101, 502, "家长开放日"));
		EventBus.getDefault().post(new EventRefreshContainerUnread());
		assertTrue(waitFor(() -> "2".equals(badge(c.findViewById(R.id.tv_tab_inform)))));
		EventBus.getDefault().post(new EnventRefreshContainerUnread());
		assertTrue(waitFor(() -> "2".equals(badge(c.findViewById(R.id.tv_tab_inform))) && "1".equals(badge(c.findViewById(R.id.tv_tab_discover)))));

		// dragging the leave badge away reads the leave pushes: the discover tab clears and stays clear
		dragOff(leave);
		assertTrue(waitFor(() -> "".equals(badge(c.findViewById(R.id.tv_tab_discover)))));
		EventBus.getDefault().post(new EventRefreshContainerUnread());
		assertTrue(waitFor(() -> "2".equals(badge(c.findViewById(R.id.tv_tab_inform)))));
		assertEquals("", badge(c.findViewById(R.id.tv_tab_discover)));
	}

	@Test
	public void discoverListOpensEachScreen() throws Exception {
		ContainerActivity c = logon();
		c.findViewById(R.id.tv_tab_discover).performClick();
		ListView lv = (ListView) c.findViewById(R.id.lv_discover);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// Parallel arrays: entry i's title and the activity it must start, in list order.
		String[] names = { "消息", "请假", "考勤卡", "童话故事", "通讯录", "今日课程", "今日食谱", "教育列表" };
		String[] screens = { "DiscoverMessageActivity", "DiscoverLeaveCaseListActivity", "DiscoverTimeCardListActivity",
				"DiscoverFairyActivity", "DiscoverAddressActivity", "InfoCurrTodayActivity", "InfoRepTodayActivity",
				"InfoNoticesHistoryEdusActivity" };
		assertEquals(screens.length, lv.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			assertEquals(names[i], ((DiscoverItem) lv.getAdapter().getItem(i)).getName());
			Views.tap(lv, i);
			// Peeking leaves the started intent in place for `next` to open.
			Intent intent = shadowOf(c).peekNextStartedActivity();
			assertEquals("cn.selrilia.android.easyhome.family.ui.activity." + screens[i], intent.getComponent().getClassName());
			Activity opened = next(c);
			assertNotNull(screens[i], opened);
			assertTrue(screens[i], !opened.isFinishing());
		}
	}

	@Test
	public void openIndexPicksTheTab() throws Exception {
		logon();
		// a notice's notification opens the informs; an index out of range, the class ring
		ContainerActivity c = launch(ContainerActivity.class,
				new Intent(app, ContainerActivity.class).putExtra("openIndex", ContainerActivity.TAB_INFORM));
		// `TAB_INFORM` selects the inform tab and shows its list.
		assertTrue(c.findViewById(R.id.tv_tab_inform).isSelected());
		assertTrue(c.findViewById(R.id.lv_list_info).isShown());
		c = launch(ContainerActivity.class, new Intent(app, ContainerActivity.class).putExtra("openIndex", 9));
		assertTrue(c.findViewById(R.id.tv_tab_classring).isSelected());
		assertTrue(c.findViewById(R.id.xlv_classring_share).isShown());
	}

	// ------------------------------------------------------------

	/** Logs on as the first parent of the seed and opens the main screen the logon screen asks for. */
	private ContainerActivity logon() throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		return (ContainerActivity) next(a);
	}

	/** A pass-through message as the push server sends it (ReceiveMessage v1). */
	private static GTTransmitMessage message(String id, int ot, long oi, String title) {
		// Builds a v1 payload with op "new", the current time as `pt`, and the title used for
		// head, msg and title. The title is inserted unescaped, so it must contain no quote or
		// backslash.
		String json = "{\"ver\":\"v1\",\"ot\":" + ot + ",\"oi\":" + oi + ",\"op\":\"new\",\"pt\":" + System.currentTimeMillis()
				+ ",\"disp\":1,\"head\":\"" + title + "\",\"msg\":\"" + title + "\",\"data\":{\"noticetype\":0,"
				+ "\"noticeformat\":\"normal\",\"schoolid\":1,\"title\":\"" + title + "\",\"weburl\":\"\"}}";
		// Each push gets its own message id, as in p1, p2 and p3.
		return new GTTransmitMessage(id, json.getBytes(StandardCharsets.UTF_8));
	}

	/** What the badge laid over target (beside it in its frame) draws: its number ("" for none) and its circle's centre. */
	private static final class Drawn extends Canvas {
		final View badge;
		String text = "";
		float x, y;

		Drawn(View target) {
			ViewGroup frame = (ViewGroup) target.getParent();
			// The badge must be the sibling directly after the target in the same parent.
			badge = frame.getChildAt(frame.indexOfChild(target) + 1);
			// Drawing at construction fills the fields. When no `drawText` call happens, `text`
			// keeps "", meaning no number.
			badge.draw(this);
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			// Keeps the centre of the last circle drawn, which is the point `dragOff` grabs.
			x = cx;
			y = cy;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			// Only the last text drawn is kept.
			this.text = text;
		}
	}

	/** The number shown on the badge laid over target, "" when it shows none. */
	private static String badge(View target) {
		return new Drawn(target).text;
	}

	/** A finger taking the badge laid over target and letting it go far away. */
	private static void dragOff(View target) {
		Drawn drawn = new Drawn(target);
		float x = drawn.x, y = drawn.y;
		long t = SystemClock.uptimeMillis();
		// Down at the badge's centre, a move 100 px down-left, then up 200 px away, all with the
		// same event time.
		drawn.badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		drawn.badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 100, y + 100, 0));
		drawn.badge.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 200, y + 200, 0));
	}

	private static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString()))
				return row;
		}
		// Only laid-out children are searched, so a row outside the layout fails here.
		throw new AssertionError("no row " + title);
	}
}
