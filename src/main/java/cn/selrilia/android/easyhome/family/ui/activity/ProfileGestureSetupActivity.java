/*
 * Lets the user draw an unlock gesture twice and, once both drawings match, writes it onto the
 * application's user with gesture use switched on. The gesture view hands each finished drawing to
 * the callback. The callback rejects short codes and keeps the first valid one in mFirstPassword,
 * showing it on the lock indicator. It then compares the next drawing with that code. The restart
 * text puts the screen back into first-input mode so a new pattern can be drawn. The views looked
 * up in find() are used by bind(), rend() and the callback, so find() has to run before them.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.gesturepass.GestureContentView;
import cc.zuv.android.wspace.widget.gesturepass.GestureDrawline;
import cc.zuv.android.wspace.widget.gesturepass.GestureLockIndicator;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.persist.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileGestureSetupActivity extends UBaseActivity implements MyKidConfig {

    private final static Logger logger = LoggerFactory.getLogger(ProfileGestureSetupActivity.class);

    private TextView mTextRestart;
    private GestureLockIndicator mLockIndicator;
    private TextView mTextInfo;
    private FrameLayout mGestureContainer;

    private MyKidApplication m_application;
    private User m_user;

    /**
     * Stays true until the first valid drawing is accepted. The restart link sets it back to true,
     * and a rejected short drawing leaves it unchanged.
     */
    private boolean mIsFirstInput = true;
    /**
     * The first valid drawing, kept so the confirming drawing can be compared with it by exact
     * string equality.
     */
    private String mFirstPassword = null;

    private GestureContentView mGestureContentView;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        logger.info("prev");
        init(R.layout.activity_gesture_setup);

        m_application = (MyKidApplication) this.getApplication();
        m_user = m_application.getUser_2();
    }

    @Override
    public void destroy() {
        logger.info("destroy");
    }

    @Override
    public void find() {
        logger.info("find");
        mTextRestart = (TextView) findViewById(R.id.text_restart);
        // The restart text does nothing until a first pattern exists; the callback makes it
        // clickable after the first valid drawing.
        mTextRestart.setClickable(false);
        mLockIndicator = (GestureLockIndicator) findViewById(R.id.lock_indicator);
        mTextInfo = (TextView) findViewById(R.id.text_user_info);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
    }

    @Override
    public void bind() {
        logger.info("bind");
        mTextRestart.setOnClickListener(listener);
    }

    @Override
    public void rend() {
        logger.info("rend");

        setCenterTitle("设置手势密码");

        // init gesture style node
        mGestureContentView = new GestureContentView(this, false, "", callback, R.drawable.ic_gesture_node_normal,
                R.drawable.ic_gesture_node_pressed, R.drawable.ic_gesture_node_wrong);
        // The content view is placed inside the container, and each completed drawing reaches the
        // callback as a string code.
        mGestureContentView.setParentView(mGestureContainer);
    }

    @Override
    public void post() {
        logger.info("post");
        // An empty path resets the indicator so the screen starts with no pattern shown.
        updateCodeList("");
    }


    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.text_restart:
                    // mFirstPassword is left as it is here, but the next valid drawing overwrites
                    // it because first-input mode is back on.
                    mIsFirstInput = true;
                    updateCodeList("");
                    mTextInfo.setText(getString(R.string.set_gesture_pattern));
                    break;
            }
        }
    };

    GestureDrawline.GestureCallBack callback = new GestureDrawline.GestureCallBack() {


        @Override
        public void onCodeInput(String inputCode) {

            // A code of three characters, for example, is rejected here. The method returns before
            // mIsFirstInput changes, so the same stage is retried.
            if (!isInputPassValidate(inputCode)) {
                mTextInfo.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新输入</font>"));
                mGestureContentView.clearDrawlineState(0L);
                return;
            }

            if (mIsFirstInput) {
                mFirstPassword = inputCode;
                updateCodeList(inputCode);
                mGestureContentView.clearDrawlineState(0L);
                mTextRestart.setClickable(true);
                mTextRestart.setText(getString(R.string.reset_gesture_code));
                mTextInfo.setText(getString(R.string.setup_gesture_pattern_again));
            } else {
                // Only a drawing that is character-for-character equal to the first one is
                // accepted.
                if (inputCode.equals(mFirstPassword)) {

                    Toast.makeText(ProfileGestureSetupActivity.this, "设置成功", Toast.LENGTH_SHORT).show();

                    mGestureContentView.clearDrawlineState(0L);

                    // The code and the enabled flag are set on the user object from prev(), which
                    // is then handed back to the application.
                    m_user.setUserGesture(inputCode);
                    m_user.setUseGesture(true);
                    m_application.setUser(m_user);

                    proc_next();

                } else {
                    mTextInfo.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(
                            ProfileGestureSetupActivity.this, R.anim.gesture_shake);
                    // On a mismatch the first code is kept, so the user can keep trying to confirm
                    // the same pattern.
                    mTextInfo.startAnimation(shakeAnimation);
                    // 保持绘制的线，1.3秒后清除
                    mGestureContentView.clearDrawlineState(1300L);
                }
            }

            // Reached after the first accepted drawing and after every confirming attempt, so a
            // mismatch leaves the screen in confirm mode.
            mIsFirstInput = false;
        }

        @Override
        public void onCheckedSuccess() {
        }

        @Override
        public void onCheckedFailure() {
        }
    };


    /**
     * Called with "" to reset the indicator and with the first drawing to display it.
     */
    private void updateCodeList(String inputCode) {
        mLockIndicator.setPath(inputCode);
    }

    /**
     * 检查用户输入的手势密码是否合法
     */
    private boolean isInputPassValidate(String inputPassword) {
        //必须大于等于4个点
        return !TextUtils.isEmpty(inputPassword) && inputPassword.length() >= 4;
    }


    /**
     * Closes the setup screen once the callback has written the gesture onto the user.
     */
    private void proc_next() {
        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
