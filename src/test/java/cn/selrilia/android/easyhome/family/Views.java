/*
 * Static helpers the job tests use to read and touch lists without a real screen. The others call
 * layout() first, so that rows exist as children. row() turns an adapter position into that child,
 * tap() and loadMore() click rows, texts() and collect() gather visible text, and pullDown() feeds
 * a synthetic touch gesture.
 */
package cn.selrilia.android.easyhome.family;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** What a user sees of a list or a row, and a user's pull on a list, for the job tests. */
final class Views {
	private Views() {
	}

	/** Lays the list out tall enough for every row to be a child, as a screen with room for them would. */
	static <T extends AbsListView> T layout(T lv) {
		// EXACTLY fixes the list at 480 by 8000 pixels whatever its layout params say, so every
		// row of a test-sized adapter fits and is laid out as a child.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return lv;
	}

	/** The row at adapter position (headers counted) of a laid-out list. */
	static View row(AbsListView lv, int position) {
		// The child index is the position minus the first visible position, which is 0 once layout
		// has put every row on screen; a position past the last child gives null.
		return layout(lv).getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Clicks the row at position as a tap on it would. */
	static void tap(AbsListView lv, int position) {
		// The row, its position and the adapter's id go to performItemClick, so the list's item
		// click listener receives the same arguments a real tap would give it.
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	/** The texts of the visible text views under v, in order, joined by "|"; of a list, those of its rows (no header, no footer). */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof ListView) {
			ListView lv = layout((ListView) v);
			for (int i = 0; i < lv.getChildCount(); i++) {
				int position = lv.getFirstVisiblePosition() + i;
				// Example: with one header, three rows and one footer, getCount is 5, and
				// positions 1 to 3 are collected while 0 and 4 are skipped.
				if (position >= lv.getHeaderViewsCount() && position < lv.getCount() - lv.getFooterViewsCount())
					collect(lv.getChildAt(i), sb);
			}
		} else {
			collect(v, sb);
		}
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/** Taps the list's footer ("load more"), its last row. */
	static void loadMore(AbsListView lv) {
		// This relies on the footer being the last child after layout; with no footer it clicks
		// the last data row instead.
		layout(lv).getChildAt(lv.getChildCount() - 1).performClick();
	}

	/** A finger pulling the list down from its top by dy pixels and letting go. */
	static void pullDown(AbsListView lv, int dy) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// All events share the timestamp t, and moves go down in 20-pixel steps; for dy 50, moves
		// go to y 10, 30 and 50, and the finger lifts at 60.
		for (int y = 10; y <= 10 + dy; y += 20)
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
	}
}
