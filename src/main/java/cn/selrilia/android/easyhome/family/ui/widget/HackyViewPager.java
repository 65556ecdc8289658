/*
 * Wraps ViewPager's touch handling so that an IllegalArgumentException from a multi-touch gesture
 * ends that event as unhandled, and paints a page indicator over the pages after they are drawn.
 * The indicator reads the adapter's count and the current item on every draw, so it follows page
 * changes without keeping its own state. setIsShowIndicator only toggles the dots and forces a
 * redraw.
 */
package cn.selrilia.android.easyhome.family.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable photos. Pinch zoom on a page can make ViewPager's touch handling throw
 * IllegalArgumentException (pointerIndex out of range); the touch is then dropped instead of
 * crashing. Optionally draws one dot per page at the bottom, the current page's dot filled.
 */
public class HackyViewPager extends ViewPager {

    private boolean isShowIndicator = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsShowIndicator(boolean isShowIndicator) {
        this.isShowIndicator = isShowIndicator;
        // Redraws at once so the dots appear or vanish without waiting for the next scroll.
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take the gesture, so its children keep
            // receiving it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // No adapter counts as zero pages; with fewer than two pages no dots are drawn.
        int count = getAdapter() != null ? getAdapter().getCount() : 0;
        if (!isShowIndicator || count < 2) {
            return;
        }
        // The radius is 4 dp, e.g. 8 px at density 2, which puts 32 px between dot centres.
        float radius = 4 * getResources().getDisplayMetrics().density;
        float gap = 4 * radius;
        // The pager scrolls its own canvas, so the dots are placed from the scroll offset to stay
        // in view.
        float x = getScrollX() + (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() - 3 * radius;
        // The dots are placed gap apart from x; e.g. with width 720, three pages and gap 32, the
        // first centre is at scrollX + 328 and the last at scrollX + 392, so the row is centred on
        // 360.
        for (int i = 0; i < count; i++) {
            paint.setColor(i == getCurrentItem() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
