/*
 * Provides a base screen with a shared custom title bar, a touch-blocking progress overlay and
 * helpers that send the user back to the login screen. prev must run first because it turns off
 * the window title, which Android only allows before a content view is set. init then inflates the
 * layout and looks up the bar's views by id. Every title-bar, progress and visibility helper works
 * on those looked-up fields, so they can only be called after init, on a layout that contains
 * those ids. The nested handler forwards messages to a listener while the activity it was built
 * with is still reachable.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.ui.listener.ViewRenderHandlerListener;

import java.lang.ref.WeakReference;

public abstract class UBaseActivity extends UViewRenderActivity {

    /**
     * Same object as getApplication(), cast so the login helpers can reach the cached baby list
     * and the stored user.
     */
    protected MainerApplication mapp;
    protected RelativeLayout layout;
    protected FrameLayout titleContainer;
    protected TextView titleTxt;
    protected TextView leftTxt;
    protected TextView rightTxt;
    /**
     * Overlay shown by showProgress; it stays null if the layout has no processing-status view,
     * and showProgress then throws.
     */
    private View mProcStatus;

    @Override
    public void prev(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Locks every subclass to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mapp = (MainerApplication) getApplication();
    }

    protected void init(int resid) {
        // A resid of zero or less skips inflating and the status-bar call, so the lookups below
        // search whatever content view is already set.
        if (resid > 0) {
            this.setContentView(resid);
            this.setStatusBar();
        }

        // findViewById returns null for any id missing from the layout, and the helpers below use
        // these fields without checks.
        mProcStatus = findViewById(R.id.layout_processing_status);
        layout = (RelativeLayout) findViewById(R.id.layout_main_title_bar);
        titleContainer = (FrameLayout) findViewById(R.id.container_title);
        titleTxt = (TextView) findViewById(R.id.label_tv_title);
        leftTxt = (TextView) findViewById(R.id.main_title_bar_left_txt);
        rightTxt = (TextView) findViewById(R.id.main_title_bar_right_txt);
    }

    /**
     * INVISIBLE keeps the bar's space in the layout, unlike showTitleBar(false), which uses GONE
     * and lets the content move up.
     */
    protected void hideTitleBar() {
        layout.setVisibility(View.INVISIBLE);
    }

    protected void showTitleBar(boolean show) {
        if (show) {
            // isShown is also false when an ancestor is hidden, and setting VISIBLE again in that
            // case does no harm.
            if (!layout.isShown()) {
                layout.setVisibility(View.VISIBLE);
            }
        }

        if (!show) {
            if (layout.getVisibility() != View.GONE) {
                layout.setVisibility(View.GONE);
            }
        }
    }

    protected void showProgress(boolean show) {
        if (show) {
            // swallow touches so the views beneath the progress overlay stay inactive
            mProcStatus.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mProcStatus.setVisibility(View.VISIBLE);
        } else {
            mProcStatus.setVisibility(View.GONE);
        }
    }

    protected void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    protected void setBackgroundResource(int resid) {
        layout.setBackgroundResource(resid);
    }

    public String getCenterTitle() {
        return titleTxt.getText().toString();
    }

    /**
     * The text title and the custom centre view exclude each other, so this hides the container
     * that setCenterView fills.
     */
    protected void setCenterTitle(String title) {
        showTitleBar(true);
        titleContainer.setVisibility(View.GONE);
        titleTxt.setText(title);
        titleTxt.setVisibility(View.VISIBLE);
    }

    protected void setCenterTitle(int resid) {
        setCenterTitle(getResources().getString(resid));
    }

    protected void setCenterView(View view) {
        showTitleBar(true);
        titleTxt.setVisibility(View.GONE);
        // Clearing first keeps a single custom view; addView throws if the view already has a
        // parent.
        titleContainer.removeAllViews();
        titleContainer.addView(view);
        titleContainer.setVisibility(View.VISIBLE);
    }

    protected void showLeft(boolean show) {
        if (show && !leftTxt.isShown()) {
            leftTxt.setVisibility(View.VISIBLE);
        }

        if (!show && leftTxt.getVisibility() != View.GONE) {
            leftTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike showLeft, this sets the visibility without checking the current state.
     */
    protected void showRight(boolean show) {
        if (show) {
            rightTxt.setVisibility(View.VISIBLE);
        }

        if (!show) {
            rightTxt.setVisibility(View.GONE);
        }
    }

    protected void setLeftTitle(String title) {
        setLeftTitle(title, null);
    }

    /**
     * A null listener removes any earlier click handler, and any drawable set by setLeftImage
     * stays beside the text.
     */
    protected void setLeftTitle(String title, OnClickListener listener) {
        showTitleBar(true);
        leftTxt.setText(title);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setOnClickListener(listener);
    }

    /**
     * setLeftImage
     *
     * @param resid <div class="zh">左边添加图片，设置图片的大小</div>
     */
    protected void setLeftImage(int resid) {
        setLeftImage(resid, null);
    }

    protected void setLeftImage(int resid, OnClickListener listener) {
        showTitleBar(true);
        Drawable leftimg = getResources().getDrawable(resid);
        // setCompoundDrawables draws with the drawable's own bounds, so without this line the
        // image has zero size and does not appear.
        leftimg.setBounds(0, 0, leftimg.getMinimumWidth(), leftimg.getMinimumHeight());
        leftTxt.setCompoundDrawables(leftimg, null, null, null);
        leftTxt.setVisibility(View.VISIBLE);
        leftTxt.setOnClickListener(listener);
    }

    protected void setRightTitle(String title, OnClickListener listener) {
        showTitleBar(true);
        // Removes any image set by setRightImage so only the text shows.
        rightTxt.setCompoundDrawables(null, null, null, null);
        rightTxt.setText(title);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(listener);
    }

    /**
     * setRightImage
     *
     * @param resid    <div class="zh">右边添加图片，设置图片的大小</div>
     * @param listener <div class="zh">设置监听</div>
     */
    protected void setRightImage(int resid, OnClickListener listener) {
        showTitleBar(true);
        // Clears any text set by setRightTitle so only the image shows.
        rightTxt.setText("");
        Drawable rightimg = getResources().getDrawable(resid);
        rightimg.setBounds(0, 0, rightimg.getMinimumWidth(), rightimg.getMinimumHeight());
        rightTxt.setCompoundDrawables(null, null, rightimg, null);
        rightTxt.setVisibility(View.VISIBLE);
        rightTxt.setOnClickListener(listener);
    }

    /**
     * Forgets the cached babies and turns off auto-login for any stored user, then opens the login
     * screen. REORDER_TO_FRONT brings an existing login activity to the top instead of starting a
     * second one. The current activity is not finished.
     */
    protected void tokenInvalid() {
        mapp.clear_babys();
        User user = mapp.getUser_2();
        if (user != null) {
            user.setAutoLogin(false);
        }
        Intent intent = new Intent(this, UserLogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    /**
     * Does the same as tokenInvalid and also passes the ismain flag to the login screen as an
     * extra.
     */
    protected void toLogin(boolean ismain) {
        mapp.clear_babys();
        User user = mapp.getUser_2();
        if (user != null) {
            user.setAutoLogin(false);
        }
        Intent intent = new Intent(this, UserLogonActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("ismain", ismain);
        startActivity(intent);

    }

    /**
     * Holds the activity only weakly, so pending messages do not keep it from being garbage
     * collected, and messages are dropped once it has been collected. A finished activity that has
     * not been collected yet still passes the check.
     */
    public static class SafeHandler extends Handler {

        private final WeakReference<Activity> activityRef;
        private final ViewRenderHandlerListener listener;

        public SafeHandler(Activity activity, ViewRenderHandlerListener listener) {

            this.activityRef = new WeakReference<Activity>(activity);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() != null) {
                this.listener.handleMessage(msg);
            }
        }

    }
}
