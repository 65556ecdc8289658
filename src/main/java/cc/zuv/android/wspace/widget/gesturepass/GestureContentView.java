/*
 * Builds nine node images in a 3×3 grid of square blocks, each a third of the screen width. A
 * GestureDrawline is made over the same node list, so it can change their images. setParentView
 * places the line view and this grid at the same size in the parent, with the grid added last so
 * it draws on top. Layout insets each node by the same margin that GestureDrawline uses for hit
 * testing.
 */
package cc.zuv.android.wspace.widget.gesturepass;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The nine-point gesture pad: nine node images in a 3x3 grid the width of the screen, over a GestureDrawline that
 * takes the touches, draws the line and turns the points passed into the password.
 */
public class GestureContentView extends ViewGroup {

	private final int				mBlock;
	private final GestureDrawline	mDrawline;

	/**
	 * @param isVerify true to check each drawing against passWord (onCheckedSuccess / onCheckedFailure), false to
	 *            only hand it over (onCodeInput)
	 */
	public GestureContentView(Context context, boolean isVerify, String passWord,
			GestureDrawline.GestureCallBack callBack, int normalRes, int pressedRes, int wrongRes) {
		super(context);
		// The size comes from the screen width, not from the parent, so the pad is always
		// screen-wide.
		mBlock = context.getResources().getDisplayMetrics().widthPixels / 3;
		List<ImageView> nodes = new ArrayList<ImageView>();
		for (int i = 0; i < 9; i++) {
			ImageView node = new ImageView(context);
			node.setBackgroundResource(normalRes);
			addView(node);
			nodes.add(node);
		}
		// The same list is passed on, so the line view changes these node images directly.
		mDrawline = new GestureDrawline(context, nodes, mBlock, isVerify, passWord, callBack,
				normalRes, pressedRes, wrongRes);
	}

	/** Puts the line and, over it, the nodes into the parent. */
	public void setParentView(ViewGroup parent) {
		int width = mBlock * 3;
		parent.addView(mDrawline, new LayoutParams(width, width));
		parent.addView(this, new LayoutParams(width, width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mBlock * 3, mBlock * 3);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// With a block of 360, the margin is 60, so each node is 240 px square, inset by 60 in its
		// cell.
		int margin = mBlock / GestureDrawline.MARGIN_PART;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits in column i % 3 and row i / 3; 4 is the middle.
			int left = i % 3 * mBlock + margin, top = i / 3 * mBlock + margin;
			getChildAt(i).layout(left, top, left + mBlock - 2 * margin, top + mBlock - 2 * margin);
		}
	}

	/** Clears the drawing after delayTime ms; with a delay it shows the drawing as wrong until then. */
	public void clearDrawlineState(long delayTime) {
		mDrawline.clearDrawlineState(delayTime);
	}
}
