// Stand-in for the BadgeView library's q.rorbin.badgeview.QBadgeView, which no registry serves.
// A view laid over its target (both put in a frame where the target was) that draws the number in a red
// circle at the target's top right corner; with a drag listener, dragging the badge away clears it.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int badgeNumber;
	private View target;
	private OnDragStateChangedListener dragListener;

	public QBadgeView(Context context) {
		super(context);
		circlePaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setBadgeTextSize(11, true);
	}

	@Override
	public Badge setBadgeNumber(int badgeNum) {
		badgeNumber = badgeNum;
		invalidate();
		return this;
	}

	@Override
	public Badge setBadgeTextSize(float size, boolean isSpValue) {
		textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()) : size);
		invalidate();
		return this;
	}

	@Override
	public Badge setShowShadow(boolean showShadow) {
		if (showShadow) {
			circlePaint.setShadowLayer(2, 1, 1, Color.GRAY);
		} else {
			circlePaint.clearShadowLayer();
		}
		invalidate();
		return this;
	}

	@Override
	public Badge bindTarget(View view) {
		target = view;
		ViewGroup parent = (ViewGroup) view.getParent();
		int index = parent.indexOfChild(view);
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		parent.removeView(view);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(view, new FrameLayout.LayoutParams(lp.width, lp.height));
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		parent.addView(frame, index, lp);
		return this;
	}

	@Override
	public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
		dragListener = l;
		return this;
	}

	private String text() {
		return badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
	}

	private float radius() {
		return badgeNumber < 0 ? textPaint.getTextSize() / 3
				: Math.max(textPaint.getTextSize(), textPaint.measureText(text())) / 2 + 4;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (badgeNumber != 0) {
			float r = radius();
			float cx = getWidth() - r;
			canvas.drawCircle(cx, r, r, circlePaint);
			canvas.drawText(text(), cx, r - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragListener == null || badgeNumber == 0) {
			return false;
		}
		float r = radius();
		float dx = event.getX() - (getWidth() - r);
		float dy = event.getY() - r;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (dx * dx + dy * dy > r * r) {
				return false;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_START, this, target);
			return true;
		case MotionEvent.ACTION_UP:
			// let go farther than three radii away: the badge is dragged off
			if (dx * dx + dy * dy > 9 * r * r) {
				setBadgeNumber(0);
				dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_SUCCEED, this, target);
			} else {
				dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, target);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragListener.onDragStateChanged(OnDragStateChangedListener.STATE_CANCELED, this, target);
			return true;
		}
		return true;
	}
}
