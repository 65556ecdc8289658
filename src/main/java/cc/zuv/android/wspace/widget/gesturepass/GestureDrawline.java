/*
 * Tracks the touched nodes in mSelected in the order they were reached. A down or move adds the
 * node under the finger, if new, and marks it pressed. On a lift the nodes become a string and go
 * to the callback, then are compared with the password when verifying. Nodes stay selected after a
 * lift, and later touches add to them, until clearDrawlineState empties the list through the
 * handler. onDraw joins the selected nodes, plus the finger while touching.
 */
package cc.zuv.android.wspace.widget.gesturepass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the touches on the gesture pad: each node passed (once) is pressed and joined by a line; when the finger
 * lifts, the nodes' numbers (1 to 9, row by row) in order make the password.
 */
public class GestureDrawline extends View {

	public interface GestureCallBack {
		/** The password drawn. */
		public void onCodeInput(String inputCode);

		public void onCheckedSuccess();

		public void onCheckedFailure();
	}

	/**
	 * Shared with GestureContentView's layout, so the hit area matches each node image.
	 */
	static final int				MARGIN_PART	= 6;
	private static final int		LINE_COLOR	= Color.rgb(52, 152, 219), WRONG_COLOR = Color.rgb(199, 12, 30);

	private final List<ImageView>	mNodes;
	private final int				mBlock, mNormalRes, mPressedRes, mWrongRes;
	private final boolean			mVerify;
	private final String			mPassWord;
	private final GestureCallBack	mCallBack;
	private final List<Integer>		mSelected	= new ArrayList<Integer>();
	private final Paint				mPaint		= new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Handler			mHandler	= new Handler();
	private float					mX, mY;
	private boolean					mTouching, mDrawEnable = true;

	GestureDrawline(Context context, List<ImageView> nodes, int block, boolean isVerify, String passWord,
			GestureCallBack callBack, int normalRes, int pressedRes, int wrongRes) {
		super(context);
		mNodes = nodes;
		mBlock = block;
		mVerify = isVerify;
		mPassWord = passWord;
		mCallBack = callBack;
		mNormalRes = normalRes;
		mPressedRes = pressedRes;
		mWrongRes = wrongRes;
		mPaint.setStyle(Paint.Style.STROKE);
		// The line is a sixteenth of a block wide.
		mPaint.setStrokeWidth(block / 16f);
		mPaint.setColor(LINE_COLOR);
	}

	/** The node (0 to 8) whose image holds the point, or -1. */
	private int nodeAt(float x, float y) {
		int margin = mBlock / MARGIN_PART;
		// A point in the margin of a cell is a miss. With a block of 360 and a margin of 60, x =
		// 400 gives 40 inside its cell, so it returns -1.
		if (x < 0 || y < 0 || x >= mBlock * 3 || y >= mBlock * 3 || x % mBlock < margin || x % mBlock > mBlock - margin
				|| y % mBlock < margin || y % mBlock > mBlock - margin) {
			return -1;
		}
		// Row × 3 + column: x 500, y 100 gives row 0, column 1, node 1.
		return (int) y / mBlock * 3 + (int) x / mBlock;
	}

	private float center(int cell) {
		return cell * mBlock + mBlock / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While cleared with a delay, touches are taken but ignored.
		if (!mDrawEnable) return true;
		mX = event.getX();
		mY = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				mTouching = true;
				int node = nodeAt(mX, mY);
				// Each node counts once; only nodes actually touched are added, not those crossed
				// between them.
				if (node >= 0 && !mSelected.contains(node)) {
					mSelected.add(node);
					mNodes.get(node).setBackgroundResource(mPressedRes);
				}
				break;
			case MotionEvent.ACTION_UP:
				mTouching = false;
				// A lift that reached no node reports nothing.
				if (!mSelected.isEmpty()) {
					StringBuilder code = new StringBuilder();
					for (int n : mSelected) {
						// Nodes are written as 1 to 9, so 0, 3, 6, 7 give "1478".
						code.append(n + 1);
					}
					// The drawing is always reported first, then checked when verifying.
					mCallBack.onCodeInput(code.toString());
					if (mVerify) {
						if (code.toString().equals(mPassWord)) {
							mCallBack.onCheckedSuccess();
						} else {
							mCallBack.onCheckedFailure();
						}
					}
				}
				break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int k = 0; k < mSelected.size(); k++) {
			int from = mSelected.get(k);
			if (k + 1 < mSelected.size()) {
				int to = mSelected.get(k + 1);
				// Column from % 3 and row from / 3 give the cell's centre.
				canvas.drawLine(center(from % 3), center(from / 3), center(to % 3), center(to / 3), mPaint);
			} else if (mTouching) {
				// While the finger is down, the last node is joined to it.
				canvas.drawLine(center(from % 3), center(from / 3), mX, mY, mPaint);
			}
		}
	}

	void clearDrawlineState(long delayTime) {
		if (delayTime > 0) {
			// the drawing shows as wrong, and takes no touches, until it is cleared
			mDrawEnable = false;
			mPaint.setColor(WRONG_COLOR);
			for (int n : mSelected) {
				mNodes.get(n).setBackgroundResource(mWrongRes);
			}
			invalidate();
		}
		// Even with a delay of 0 the reset runs later through the handler, not during this call.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSelected.clear();
				for (ImageView node : mNodes) {
					node.setBackgroundResource(mNormalRes);
				}
				mPaint.setColor(LINE_COLOR);
				mDrawEnable = true;
				invalidate();
			}
		}, delayTime);
	}
}
