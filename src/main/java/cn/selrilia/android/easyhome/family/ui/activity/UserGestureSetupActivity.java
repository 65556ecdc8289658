/*
 * Lets the current user draw a gesture pattern twice to set it as their unlock gesture.
 * GestureContentView reports each finished drawing to callback.onCodeInput. The first valid
 * drawing is kept in mFirstPassword and shown in the lock indicator, and a second drawing that
 * matches it is saved on the application's User with gesture use switched on. mIsFirstInput
 * switches the callback between these two steps, and the restart text sets it back. A successful
 * setup and the "skip" title button both go through proc_next, which picks the next screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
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

public class UserGestureSetupActivity extends UBaseActivity implements MyKidConfig {

	private static final Logger	logger			= LoggerFactory.getLogger(UserGestureSetupActivity.class);

	private MyKidApplication		m_application;

	private User					m_user;

	private FrameLayout				mGestureContainer;

	private GestureContentView		mGestureContentView;

	private TextView				mTextInfo;

	private TextView				mTextRestart;

	/**
	 * True until the first accepted drawing; the restart text sets it back to true.
	 */
	private boolean					mIsFirstInput	= true;

	/**
	 * Holds the first drawing until a second one is compared with it; a later first drawing
	 * overwrites it.
	 */
	private String					mFirstPassword	= null;

	private GestureLockIndicator	mLockIndicator;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_gesture_setup);
		m_application = (MyKidApplication) getApplication();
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
		setRightTitle("跳过", listener);
		// The view draws its nodes into mGestureContainer and sends each finished drawing to
		// callback.
		mGestureContentView = new GestureContentView(UserGestureSetupActivity.this, false, "",
													 callback, R.drawable.ic_gesture_node_normal,
													 R.drawable.ic_gesture_node_pressed,
													 R.drawable.ic_gesture_node_wrong);
		mGestureContentView.setParentView(mGestureContainer);
	}

	@Override
	public void post() {
		logger.info("post");
		// An empty path clears the indicator before anything is drawn.
		updateCodeList("");
	}

	View.OnClickListener	listener	= new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												switch (v.getId()) {
													case R.id.text_restart: {
														// Restart goes back to the first-drawing step and
														// clears the indicator; the old mFirstPassword stays
														// until the next first drawing replaces it.
														mIsFirstInput = true;
														updateCodeList("");
														mTextInfo.setText(getString(R.string.set_gesture_pattern));
														break;
													}
													case R.id.main_title_bar_right_txt: {
														proc_next();
														break;
													}
												}
											}
										};

	GestureDrawline.GestureCallBack	callback	= new GestureDrawline.GestureCallBack() {

											@Override
											public void onCodeInput(String inputCode) {
												// A code shorter than four characters is rejected
												// without changing the step, so the user redraws the
												// same step.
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
													// Only an exact string match with the first drawing
													// counts as confirmed.
													if (inputCode.equals(mFirstPassword)) {
														Toast.makeText(UserGestureSetupActivity.this,
																	   "设置成功",
																	   Toast.LENGTH_SHORT)
															 .show();
														mGestureContentView.clearDrawlineState(0L);
														// The gesture and the flag are stored on the User,
														// and setUser hands the updated user back to the
														// application.
														m_user.setUserGesture(inputCode);
														m_user.setUseGesture(true);
														m_application.setUser(m_user);
														proc_next();
													} else {
														mTextInfo.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
														// 左右移动动画
														Animation shakeAnimation = AnimationUtils
																.loadAnimation(UserGestureSetupActivity.this,
																			   R.anim.gesture_shake);
														mTextInfo.startAnimation(shakeAnimation);
														// 保持绘制的线，1.3秒后清除
														mGestureContentView.clearDrawlineState(1300L);
													}
												}
												// Reached after every accepted drawing, whether
												// first, matching or not matching, so a mismatch
												// keeps the user on the confirmation step with the
												// same mFirstPassword.
												mIsFirstInput = false;
											}

											@Override
											public void onCheckedSuccess() {

											}

											@Override
											public void onCheckedFailure() {

											}
										};

	private void updateCodeList(String inputCode) {
		// 更新选择的图案
		mLockIndicator.setPath(inputCode);
	}

	private boolean isInputPassValidate(String inputPassword) {
		// Null or empty input and any input under four characters fail, e.g. "123" is rejected and
		// "1234" passes.
		if (TextUtils.isEmpty(inputPassword) || inputPassword.length() < 4) {
			return false;
		}
		return true;
	}

	private void proc_next() {
		Class<?> cls = UserChooseBabyActivity.class;
		// A user whose last baby id is above zero goes straight to ContainerActivity; a null user
		// or an id of zero or less goes to the baby chooser.
		if (m_user != null && m_user.getLastBabyId() > 0) {
			cls = ContainerActivity.class;
		}
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		// Finishing here means back does not return to gesture setup.
		finish();
	}
}
