/*
 * Owns the crop window as a rectangle in view coordinates, kept inside mBounds, which the owning
 * view sets. The window is recentred whenever the bounds, the ratio or the fixed flag change. A
 * touch-down picks a handle that later moves use: the whole window is offset for 0, or the touched
 * corner follows the finger with the opposite corner held still. onDraw shades around the window
 * and outlines it.
 */
package cc.zuv.android.wspace.widget.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window over the picture of a CropImageView: dragged inside it moves, dragged at a corner it sizes
 * (keeping the aspect ratio when fixed), always within the picture; outside it the picture is shaded.
 */
public class CropOverlayView extends View {

	private final Paint	mBorderPaint	= new Paint(), mShadePaint = new Paint();
	private final RectF	mBounds			= new RectF(), mCrop = new RectF();
	private final float	mCornerRadius, mMinSize;
	private boolean		mFixed;
	private float		mRatio			= 1f, mLastX, mLastY;
	private int			mHandle			= -1;	// 0 moves, 1..4 the corners left-top, right-top, left-bottom, right-bottom

	public CropOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Touch radius of a corner and the smallest window side, both in dp scaled to pixels.
		mCornerRadius = 24 * density;
		mMinSize = 40 * density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(2 * density);
		mBorderPaint.setColor(Color.WHITE);
		mShadePaint.setColor(0xB0000000);
	}

	void setFixedAspectRatio(boolean fixed) {
		mFixed = fixed;
		reset();
	}

	void setAspectRatio(int x, int y) {
		// Ratio as width over height; 4 and 3 give about 1.333.
		mRatio = (float) x / y;
		reset();
	}

	void setBitmapRect(RectF bounds) {
		mBounds.set(bounds);
		reset();
	}

	/**
	 * The overlay's own rectangle is returned, so it changes with later touches.
	 */
	RectF getCropRect() {
		return mCrop;
	}

	/** The window back in the middle of the picture, at 80% of it (of the largest of the ratio when fixed). */
	private void reset() {
		float width = mBounds.width(), height = mBounds.height();
		// When fixed, the longer side is cut to fit the ratio. Bounds of 800×400 with ratio 1 give
		// a 400×400 area, and 80% of it is a 320×320 window. When free, the window is 640×320.
		if (mFixed && width / height > mRatio) {
			width = height * mRatio;
		} else if (mFixed) {
			height = width / mRatio;
		}
		float dx = width * 0.4f, dy = height * 0.4f;
		mCrop.set(mBounds.centerX() - dx, mBounds.centerY() - dy, mBounds.centerX() + dx, mBounds.centerY() + dy);
		invalidate();
	}

	private int handleAt(float x, float y) {
		float[][] corners = { { mCrop.left, mCrop.top }, { mCrop.right, mCrop.top }, { mCrop.left, mCrop.bottom },
				{ mCrop.right, mCrop.bottom } };
		for (int i = 0; i < 4; i++) {
			// Corners are tested before the interior, so a touch near a corner resizes even though
			// it also lies inside the window. Handles are numbered 1 to 4 in the array's order.
			if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= mCornerRadius) return i + 1;
		}
		return mCrop.contains(x, y) ? 0 : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// With no picture bounds nothing is grabbed, and the touch is not consumed.
				mHandle = mBounds.isEmpty() ? -1 : handleAt(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mHandle == 0) {
					// The step is clamped between the gaps to each edge of the bounds, so the
					// window slides up to an edge and stops there. With 30 px left to the right
					// edge, a 50 px drag moves it 30.
					float dx = Math.max(mBounds.left - mCrop.left, Math.min(mBounds.right - mCrop.right, x - mLastX));
					float dy = Math.max(mBounds.top - mCrop.top, Math.min(mBounds.bottom - mCrop.bottom, y - mLastY));
					mCrop.offset(dx, dy);
				} else if (mHandle > 0) {
					boolean left = mHandle == 1 || mHandle == 3, top = mHandle <= 2;
					// The corner opposite the one dragged is the fixed anchor.
					float ox = left ? mCrop.right : mCrop.left, oy = top ? mCrop.bottom : mCrop.top;
					// The finger is clamped to the picture, so the dragged corner never leaves it.
					x = Math.max(mBounds.left, Math.min(mBounds.right, x));
					y = Math.max(mBounds.top, Math.min(mBounds.bottom, y));
					float width = Math.max(left ? ox - x : x - ox, mMinSize);
					float height = Math.max(top ? oy - y : y - oy, mMinSize);
					// When fixed, the side that is too long for the ratio shrinks. Width 300 and
					// height 200 at ratio 1 become 200×200, measured from the anchor.
					if (mFixed && width / height > mRatio) {
						width = height * mRatio;
					} else if (mFixed) {
						height = width / mRatio;
					}
					float l = left ? ox - width : ox, t = top ? oy - height : oy;
					mCrop.set(l, t, l + width, t + height);
				}
				invalidate();
				break;
			default:
				mHandle = -1;
				break;
		}
		// The last position is stored on every event, so the first move's step is taken from the
		// down point.
		mLastX = x;
		mLastY = y;
		// Only a held handle consumes the event; a down outside the window is not consumed, so the
		// rest of that gesture is not delivered here.
		return mHandle >= 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Full-width bands go above and below the window, and side bands span only the window's
		// height, so no area is shaded twice.
		canvas.drawRect(mBounds.left, mBounds.top, mBounds.right, mCrop.top, mShadePaint);
		canvas.drawRect(mBounds.left, mCrop.bottom, mBounds.right, mBounds.bottom, mShadePaint);
		canvas.drawRect(mBounds.left, mCrop.top, mCrop.left, mCrop.bottom, mShadePaint);
		canvas.drawRect(mCrop.right, mCrop.top, mBounds.right, mCrop.bottom, mShadePaint);
		canvas.drawRect(mCrop, mBorderPaint);
	}
}
