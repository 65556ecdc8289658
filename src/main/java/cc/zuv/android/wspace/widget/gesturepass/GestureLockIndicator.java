/*
 * Draws a 3x3 grid of nodes, using the pressed drawable for every digit found in the path string
 * and the normal one for the rest. setPath stores the string and asks for a redraw. The wanted
 * size comes from the normal drawable's intrinsic width.
 */
package cc.zuv.android.wspace.widget.gesturepass;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cc.zuv.android.wspace.widget.R;

/**
 * The small 3x3 picture of a gesture password: the nodes in the path are drawn pressed.
 */
public class GestureLockIndicator extends View {

	private final Drawable	mNormal, mPressed;
	private String			mPath	= "";

	public GestureLockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// When the liNormalIcon or liPressedIcon attribute is absent, the bundled node drawables
		// are used instead.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GestureLockIndicator);
		mNormal = context.getResources().getDrawable(
				a.getResourceId(R.styleable.GestureLockIndicator_liNormalIcon, R.drawable.ic_lock_pattern_node_normal));
		mPressed = context.getResources().getDrawable(
				a.getResourceId(R.styleable.GestureLockIndicator_liPressedIcon, R.drawable.ic_lock_pattern_node_pressed));
		a.recycle();
	}

	/** The path as GestureDrawline gives it: node numbers 1 to 9; "" shows none pressed. */
	public void setPath(String path) {
		mPath = path;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// a cell holds a node and its margins
		int size = mNormal.getIntrinsicWidth() * 3 / 2 * 3;
		// Each cell is 1.5 node widths, so the grid is three such cells. With a 40 px node: 40*3/2
		// = 60, times 3 = 180 px. resolveSize still follows an exact or at-most spec from the
		// parent.
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Cells are sized from the shorter side. The grid is centred across the width, but its top
		// stays at 0. For a 200x180 view: cell 60, margin 10, x0 = (200-180)/2 = 10.
		int cell = Math.min(getWidth(), getHeight()) / 3, margin = cell / 6, x0 = (getWidth() - 3 * cell) / 2;
		for (int i = 0; i < 9; i++) {
			// Node i is pressed when the digit i+1 appears anywhere in the path. Order and repeats
			// make no difference, and other characters are ignored.
			Drawable node = mPath.indexOf(String.valueOf(i + 1)) >= 0 ? mPressed : mNormal;
			// Continuing the 200x180 example, node 4 (digit 5) gets left = 10+60+10 = 80 and top =
			// 60+10 = 70, and it is drawn 40 px square.
			int left = x0 + i % 3 * cell + margin, top = i / 3 * cell + margin;
			node.setBounds(left, top, left + cell - 2 * margin, top + cell - 2 * margin);
			node.draw(canvas);
		}
	}
}
