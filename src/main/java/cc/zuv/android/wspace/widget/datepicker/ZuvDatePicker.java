/*
 * Parses the start and end times once, then keeps the current choice in mSelected. show() sets
 * that choice and calls refresh(0), which rebuilds every wheel in FIELDS order, from year down to
 * minute. The range of each wheel is the calendar's own range unless all larger fields equal the
 * start or the end, and then it stops at that bound. When a wheel reports a pick, the field is set
 * from mMins plus the index, and only the smaller wheels are rebuilt. The commit button formats
 * mSelected.
 */
package cc.zuv.android.wspace.widget.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cc.zuv.android.wspace.widget.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A dialog at the bottom of the screen with wheels for year, month, day (and hour, minute when the time is shown),
 * each offering only the values between the start and the end; the commit button gives the time chosen,
 * as "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd" without the time), to the handler.
 */
public class ZuvDatePicker {

	public interface ResultHandler {
		public void handle(String time);
	}

	/**
	 * Ordered from largest to smallest. Wheel i, its view id and mMins[i] all refer to FIELDS[i].
	 */
	private static final int[]		FIELDS		= { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
			Calendar.HOUR_OF_DAY, Calendar.MINUTE };
	private static final String		PATTERN		= "yyyy-MM-dd HH:mm";

	private final ResultHandler		mHandler;
	private final Dialog			mDialog;
	private final DatePickerView[]	mPickers	= new DatePickerView[FIELDS.length];
	/**
	 * The value that index 0 of each wheel stands for, so a picked index maps back to value = min
	 * + index.
	 */
	private final int[]				mMins		= new int[FIELDS.length];
	private final Calendar			mStart		= Calendar.getInstance(), mEnd = Calendar.getInstance(),
			mSelected = Calendar.getInstance();
	private boolean					mShowTime	= true;

	/** @param startDate the first time offered, endDate the last, as "yyyy-MM-dd HH:mm" */
	public ZuvDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		mHandler = resultHandler;
		mStart.setTime(parse(startDate));
		mEnd.setTime(parse(endDate));
		mDialog = new Dialog(context, R.style.time_dialog);
		// Not cancelable, so only the two buttons close the dialog.
		mDialog.setCancelable(false);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.datepicker_view);
		Window window = mDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is stretched to the full screen width.
		lp.width = context.getResources().getDisplayMetrics().widthPixels;
		window.setAttributes(lp);
		mDialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hour and minute stay in mSelected when hidden; the shorter pattern just leaves
				// them out of the result.
				mHandler.handle(new SimpleDateFormat(mShowTime ? PATTERN : "yyyy-MM-dd", Locale.CHINA)
						.format(mSelected.getTime()));
				mDialog.dismiss();
			}
		});
		int[] ids = { R.id.year_pv, R.id.month_pv, R.id.day_pv, R.id.hour_pv, R.id.minute_pv };
		for (int i = 0; i < FIELDS.length; i++) {
			final int field = i;
			mPickers[i] = (DatePickerView) mDialog.findViewById(ids[i]);
			mPickers[i].setOnSelectListener(new DatePickerView.OnSelectListener() {
				@Override
				public void onSelect(int index) {
					setField(field, mMins[field] + index);
					// Smaller fields are rebuilt because their ranges depend on this one, such as
					// the days in a month or the limits once a bound is reached.
					refresh(field + 1);
				}
			});
		}
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Sets a field, keeping the day within the month it then falls in. */
	private void setField(int field, int value) {
		// The day is set to 1 first, so changing the month or year cannot roll over. Choosing
		// February from Jan 31 gives Feb 1, and the day then becomes min(31, 28) = 28 in a
		// non-leap year.
		int day = mSelected.get(Calendar.DAY_OF_MONTH);
		mSelected.set(Calendar.DAY_OF_MONTH, 1);
		mSelected.set(FIELDS[field], value);
		if (FIELDS[field] != Calendar.DAY_OF_MONTH) {
			mSelected.set(Calendar.DAY_OF_MONTH, Math.min(day, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		}
	}

	/** True when every field above the given one is that of the bound. */
	private boolean atBound(Calendar bound, int field) {
		// For the year, index 0, the loop is empty, so the year range is always the years of the
		// start and the end.
		for (int k = 0; k < field; k++) {
			if (mSelected.get(FIELDS[k]) != bound.get(FIELDS[k])) return false;
		}
		return true;
	}

	/** Fills the wheels from the given field down with the values allowed, the selection kept within them. */
	private void refresh(int from) {
		for (int i = from; i < FIELDS.length; i++) {
			// With a start of 2020-03-15 10:30 and year 2020 chosen, months begin at 2 (March,
			// since Calendar months count from 0). With March also chosen, days begin at 15. In
			// 2021 months begin at 0.
			int min = atBound(mStart, i) ? mStart.get(FIELDS[i]) : mSelected.getActualMinimum(FIELDS[i]);
			int max = atBound(mEnd, i) ? mEnd.get(FIELDS[i]) : mSelected.getActualMaximum(FIELDS[i]);
			// The current value is clamped into the new range, and setField keeps the day valid.
			setField(i, Math.max(min, Math.min(max, mSelected.get(FIELDS[i]))));
			List<String> data = new ArrayList<String>();
			for (int v = min; v <= max; v++) {
				// Months are shown plus one, since Calendar counts them from 0. Every value is
				// padded to two digits.
				data.add(String.format(Locale.CHINA, "%02d", FIELDS[i] == Calendar.MONTH ? v + 1 : v));
			}
			mMins[i] = min;
			mPickers[i].setData(data);
			mPickers[i].setSelected(mSelected.get(FIELDS[i]) - min);
		}
	}

	public void showSpecificTime(boolean show) {
		mShowTime = show;
		int visibility = show ? View.VISIBLE : View.GONE;
		// Wheels 3 and 4 are hour and minute.
		mPickers[3].setVisibility(visibility);
		mPickers[4].setVisibility(visibility);
		mDialog.findViewById(R.id.hour_text).setVisibility(visibility);
		mDialog.findViewById(R.id.minute_text).setVisibility(visibility);
	}

	public void setIsLoop(boolean isLoop) {
		for (DatePickerView picker : mPickers) {
			picker.setIsLoop(isLoop);
		}
	}

	/**
	 * Opens the dialog at the given time ("yyyy-MM-dd HH:mm"), brought within the start and the end; not for a
	 * time in another form.
	 */
	public void show(String time) {
		Date date = parse(time);
		// A time that does not match the pattern leaves the dialog closed, with no message.
		if (date == null) return;
		mSelected.setTime(date);
		refresh(0);
		mDialog.show();
	}
}
