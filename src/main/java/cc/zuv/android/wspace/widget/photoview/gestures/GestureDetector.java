/*
 * Contract for turning raw MotionEvents into gesture callbacks delivered to one OnGestureListener,
 * with a query for whether scaling is under way.
 */
package cc.zuv.android.wspace.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector
{
    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);

    public abstract boolean onTouchEvent(MotionEvent ev);
}
