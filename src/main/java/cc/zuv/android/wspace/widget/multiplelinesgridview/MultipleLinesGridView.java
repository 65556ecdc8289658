/*
 * Makes a GridView report the full height of all its rows rather than a scrollable window, by
 * measuring it with a huge at-most height.
 */
package cc.zuv.android.wspace.widget.multiplelinesgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that takes the height of all its rows, to sit inside a list or a scroll view.
 */
public class MultipleLinesGridView extends GridView {

	public MultipleLinesGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in its top two bits, so the size must fit in 30 bits.
		// MAX_VALUE >> 2 is the largest size that does, and with AT_MOST the GridView measures
		// every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
