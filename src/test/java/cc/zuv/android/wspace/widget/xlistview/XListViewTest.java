/*
 * Drives XListView with touch drags on a real activity and checks its header and footer. A short
 * pull springs back, and a long pull calls onRefresh and holds the header open until stopRefresh.
 * A pull up calls onLoadMore once until stopLoadMore, after which a footer click loads more. The
 * main looper is idled after every event and for 500 ms after each release, so the header's scroll
 * back runs to its end before heights are read.
 */
package cc.zuv.android.wspace.widget.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import cc.zuv.android.wspace.widget.R;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 50, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// Idling after every event lets whatever the list posts in answer run before the next
		// event arrives.
		ShadowLooper.idleMainLooper();
	}

	/** Drags from one height to another in small steps, as a finger does, and lets go. */
	private static void drag(View v, int from, int to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		// Moves go in 20 px steps and stop at the last step that does not pass the target; from 10
		// to 60 that is 30 and 50, and the release is sent at 60.
		int step = to > from ? 20 : -20;
		for (int y = from + step; step > 0 ? y <= to : y >= to; y += step) touch(v, MotionEvent.ACTION_MOVE, y);
		touch(v, MotionEvent.ACTION_UP, to);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** As the app's list screens use it: pull-load on, a listener, stopRefresh/stopLoadMore when the data is in. */
	@Test
	public void pullDownRefreshesAndPullUpLoadsMore() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XListView lv = new XListView(a, null);
		a.setContentView(lv);
		lv.setPullLoadEnable(true);
		final List<String> got = new ArrayList<String>();
		lv.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() { got.add("refresh"); }
			public void onLoadMore() { got.add("more"); }
		});
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
		ShadowLooper.idleMainLooper();
		// With three short rows everything fits on screen, so the first child is the header and
		// the last child is the footer.
		View header = lv.getChildAt(0), footer = lv.getChildAt(lv.getChildCount() - 1);
		// This height is the pull a refresh needs, and it is also the height the header keeps
		// while loading.
		int content = header.findViewById(R.id.xlistview_header_content).getHeight();
		assertTrue(content > 0);

		// a short pull springs back without refreshing
		drag(lv, 10, 60);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(List.of(), got);

		// pulled past the header's height: refresh, the header stays open while loading
		drag(lv, 10, 400);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(List.of("refresh"), got);
		assertEquals(a.getString(R.string.xlistview_header_hint_loading), text(header, R.id.xlistview_header_hint_textview));
		assertEquals(content, header.getLayoutParams().height);
		lv.stopRefresh();
		lv.setRefreshTime("2026-12-14 10:00:00");
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, header.getLayoutParams().height);
		assertEquals(a.getString(R.string.xlistview_header_hint_normal), text(header, R.id.xlistview_header_hint_textview));
		assertEquals(a.getString(R.string.xlistview_header_last_time) + "2026-12-14 10:00:00", text(header, R.id.xlistview_header_time));

		// pulled up past the footer: load more, once, until stopLoadMore
		drag(lv, 400, 0);
		assertEquals(List.of("refresh", "more"), got);
		assertEquals(View.INVISIBLE, footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		// While the load is in progress, a footer click does not call onLoadMore again.
		footer.performClick();
		assertEquals(List.of("refresh", "more"), got);
		lv.stopLoadMore();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		assertEquals(a.getString(R.string.xlistview_footer_hint_normal), text(footer, R.id.xlistview_footer_hint_textview));
		// a click on the footer loads more too
		footer.performClick();
		assertEquals(List.of("refresh", "more", "more"), got);
	}
}
