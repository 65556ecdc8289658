/*
 * Holds the list of texts, the selected index and mOffset, the part-item drag not yet turned into
 * a step. A move adds the finger's travel to the offset, and each time the offset passes half an
 * item height the selection steps one item and the offset gives back a full height. On any other
 * action the offset snaps to 0 and the listener gets the index. onDraw paints up to five slots
 * around the centre, shifted by the offset.
 */
package cc.zuv.android.wspace.widget.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.zuv.android.wspace.widget.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts: the selected one in the middle, two on each side; dragged up or down it turns, one item per
 * item height (round past the ends when looping); let go, it tells the item selected.
 */
public class DatePickerView extends View {

	public interface OnSelectListener {
		public void onSelect(int index);
	}

	/**
	 * Items drawn on each side of the selected one; the view is 2 × 2 + 1 = 5 items high.
	 */
	private static final int	SHOWN		= 2;

	private final Paint			mPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float			mTextSize, mItemHeight;
	private List<String>		mData		= new ArrayList<String>();
	private int					mSelected;
	private boolean				mLoop		= true;
	private float				mOffset, mLastY;
	private OnSelectListener	mListener;

	public DatePickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTextSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
		// Each item takes twice the text height.
		mItemHeight = mTextSize * 2;
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> data) {
		mData = data;
		// Keeps the selection inside the new list; an empty list gives -1.
		mSelected = Math.min(mSelected, data.size() - 1);
		invalidate();
	}

	public void setSelected(int index) {
		mSelected = index;
		invalidate();
	}

	public void setIsLoop(boolean loop) {
		mLoop = loop;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is always forced to five item heights, while the width follows the parent's
		// spec.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec((int) (mItemHeight * (2 * SHOWN + 1)), MeasureSpec.EXACTLY));
	}

	/** Turns the wheel by steps items; false when it cannot (an end, not looping). */
	private boolean turn(int steps) {
		int index = mSelected + steps, size = mData.size();
		if (!mLoop && (index < 0 || index >= size)) return false;
		// Wraps into 0 to size-1 even for negatives: with size 12, index -1 becomes (-1 + 12) % 12
		// = 11.
		mSelected = (index % size + size) % size;
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData.isEmpty()) return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				mOffset += event.getY() - mLastY;
				mLastY = event.getY();
				// A downward drag brings earlier items into the middle. With an item height of 60,
				// an offset of 70 turns back one item and leaves 10. The loops repeat for fast
				// drags and stop when turn refuses at an end.
				while (mOffset > mItemHeight / 2 && turn(-1)) {
					mOffset -= mItemHeight;
				}
				while (mOffset < -mItemHeight / 2 && turn(1)) {
					mOffset += mItemHeight;
				}
				// At an end of a list that does not loop, the offset is held within half an item,
				// so the wheel stops there.
				mOffset = Math.max(-mItemHeight / 2, Math.min(mItemHeight / 2, mOffset));
				break;
			default:
				// Up, cancel and any other action all land here: the wheel snaps to the item and
				// reports it.
				mOffset = 0;
				if (mListener != null) mListener.onSelect(mSelected);
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = mData.size();
		for (int k = -SHOWN; k <= SHOWN; k++) {
			int index = mSelected + k;
			// When looping, a short list shows each item once: with size 3 only one slot above and
			// one below are drawn, and with size 4, one above and two below.
			if (size == 0 || (!mLoop && (index < 0 || index >= size)) || (mLoop && (k < 0 ? -k > (size - 1) / 2 : k > size / 2))) continue;
			float y = getHeight() / 2f + k * mItemHeight + mOffset;
			// Text shrinks with distance from the centre, 1 − distance / (3 item heights), never
			// below half. One item away gives 0.67, and two away gives 0.33, raised to 0.5.
			float scale = Math.max(0.5f, 1 - Math.abs(y - getHeight() / 2f) / (mItemHeight * (SHOWN + 1)));
			mPaint.setTextSize(mTextSize * scale);
			mPaint.setColor(getResources().getColor(k == 0 ? R.color.datepicker_text1 : R.color.datepicker_text2));
			// The baseline is moved by half the ascent plus descent, so the text is centred on y.
			canvas.drawText(mData.get((index % size + size) % size), getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
		}
	}
}
