/*
 * Shows ZuvDatePicker's dialog with various start times and reads back what its result handler
 * writes into a TextView. The cases are a time past the end bound, a day brought down after the
 * month wheel turns, and a cancel that leaves the text alone. The dialog object taken after the
 * first show is reused by the later show calls.
 */
package cc.zuv.android.wspace.widget.datepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cc.zuv.android.wspace.widget.R;

@RunWith(RobolectricTestRunner.class)
public class ZuvDatePickerTest {

	/**
	 * Sends one touch event at x 10, with equal down and event times, and recycles it after
	 * dispatch.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** As DiscoverLeaveCaseSubmitActivity: the chosen time written into the leave's start text. */
	@Test
	public void givesTheChosenTimeWithinItsBounds() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final TextView start = new TextView(a);
		ZuvDatePicker picker = new ZuvDatePicker(a, new ZuvDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				start.setText(time);
			}
		}, "2016-01-01 00:00", "2020-01-01 00:00");
		picker.showSpecificTime(true);
		picker.setIsLoop(true);

		// a time after the end is brought back to the end
		picker.show("2026-12-14 10:20");
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_select).performClick();
		assertEquals("2020-01-01 00:00", start.getText().toString());
		assertFalse(d.isShowing());

		// the month wheel turned one on from January 31st: the day kept within February
		picker.show("2018-01-31 10:20");
		// Idling lets the dialog lay out, so the month wheel has a height to divide.
		ShadowLooper.idleMainLooper();
		View month = d.findViewById(R.id.month_pv);
		// The wheel is taken as five rows high. Pressing at row 2 and moving to row 1 drags up by
		// one row, which turns January into February. Day 31 then drops to 28, because 2018 is not
		// a leap year.
		float item = month.getHeight() / 5f;
		touch(month, MotionEvent.ACTION_DOWN, 2 * item);
		touch(month, MotionEvent.ACTION_MOVE, item);
		touch(month, MotionEvent.ACTION_UP, item);
		d.findViewById(R.id.tv_select).performClick();
		assertEquals("2018-02-28 10:20", start.getText().toString());

		// cancel leaves the text as it was
		picker.show("2017-05-05 05:05");
		d.findViewById(R.id.tv_cancle).performClick();
		assertFalse(d.isShowing());
		assertEquals("2018-02-28 10:20", start.getText().toString());
	}
}
