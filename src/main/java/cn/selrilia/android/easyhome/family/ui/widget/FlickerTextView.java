/*
 * Makes a text view whose left drawable alternates between two icons every half second, starting
 * as soon as the view is built. A java.util.Timer thread fires a task that posts an empty message
 * to MHandler, so the drawable swap runs on the thread that created the handler rather than on the
 * timer thread. The change flag records which icon comes next and is flipped on each message.
 * Detaching from the window cancels the timer, and attaching restarts it if it was stopped.
 */
package cn.selrilia.android.easyhome.family.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FlickerTextView extends TextView {
    private Context _context;

    public FlickerTextView(Context context) {
        super(context);
        this._context = context;
        // Field initialisers such as listener run after super returns and before the rest of the
        // constructor body, so listener is already set here even though it is declared below.
        startFlicker();
    }

    public FlickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this._context = context;
        startFlicker();
    }

    public FlickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this._context = context;
        startFlicker();
    }

    /**
     * Starts false, so the first tick shows icon_recing_gone and the second icon_recing_visable.
     * Each icon stays for 500 ms, which makes one full cycle one second.
     */
    boolean change = false;
    private MHandler mHandler = null;
    private Timer timer = null;
    private MHandlerListener listener = new MHandlerListener() {
        @Override
        public void handleMessage(Message msg) {
            if (change) {
                change = false;
                Drawable drawable = ContextCompat.getDrawable(_context,
                        R.mipmap.icon_recing_visable);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    // 在左图标
                    setCompoundDrawables(drawable, null, null, null);
                }
            } else {
                change = true;
                Drawable drawable = ContextCompat.getDrawable(_context,
                        R.mipmap.icon_recing_gone);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                    // 在左图标
                    setCompoundDrawables(drawable, null, null, null);
                }
            }
        }
    };

    /**
     * Called from every constructor. Each call replaces any running Timer thread, and the timer
     * is cancelled when the view is detached from its window.
     */
    public void startFlicker() {
        if (timer != null) {
            timer.cancel();
        }
        // A new Handler is created on each start and bound to the calling thread's Looper, so that
        // thread must have one, as the main thread does.
        mHandler = new MHandler(this, listener);
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.obtainMessage().sendToTarget();
            }
        };
        timer = new Timer();
        // The first tick comes after 1 ms, then one every 500 ms. Cancelling the timer stops
        // further ticks, but messages already posted may still be handled.
        timer.schedule(task, 1, 500);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is null only after a detach, so re-attaching resumes the flicker. On the first
        // attach the constructor has already started it.
        if (timer == null) {
            startFlicker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    private static class MHandler extends Handler {
        WeakReference<FlickerTextView> view;
        MHandlerListener listener;

        MHandler(FlickerTextView view, MHandlerListener listener) {
            this.view = new WeakReference<FlickerTextView>(view);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the handler skip messages once the view has been
            // garbage-collected.
            if (this.view.get() != null) {
                listener.handleMessage(msg);
            }
        }
    }

    interface MHandlerListener {
        void handleMessage(Message msg);
    }

}
