/*
 * Unlock screen for a stored user. It shows the user's mobile, or the account when there is no
 * mobile, with an avatar, and a gesture panel that checks a drawing against the gesture saved on
 * the User. A correct drawing starts a three-step sign-in chain over the EventBus:
 * EventUpdateDispatchReq, then EventUserAuthorizeReq when that response has result code 1, then
 * EventUserLogonReq when the next one does. Each step carries the account and encrypted password
 * returned by the step before it. A result other than 1 hides the progress and shows an error
 * dialog. Registration in prev and unregistration in destroy limit when these responses arrive.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.gesturepass.GestureContentView;
import cc.zuv.android.wspace.widget.gesturepass.GestureDrawline;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.event.EventUpdateDispatchReq;
import com.lanratra.android.common.event.EventUpdateDispatchRes;
import com.lanratra.android.common.event.EventUserAuthorizeReq;
import com.lanratra.android.common.event.EventUserAuthorizeRes;
import com.lanratra.android.common.event.EventUserLogonReq;
import com.lanratra.android.common.event.EventUserLogonRes;
import com.lanratra.android.common.persist.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserGestureVerifyActivity extends UBaseActivity {

	private static final Logger	logger		= LoggerFactory.getLogger(UserGestureVerifyActivity.class);

	private ImageLoader			imageLoader;
	private DisplayImageOptions	options;
	private MyKidApplication	m_application;
	private User				m_user;

	private FrameLayout			mGestureContainer;

	private GestureContentView	mGestureContentView;

	private TextView			mForgetGesture;

	private TextView			mSwitchAccount;

	private TextView			mUserInfo;

	private ImageView			iv_icon;

	private TextView			mUserMobile;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_gesture_verify);
		EventBus.getDefault().register(this);
		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();
		imageLoader = ImageLoader.getInstance();
		// The logon logo stands in while loading, for an empty URI and on failure; loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_logon_userlogo)
												   .showImageForEmptyUri(R.drawable.ic_logon_userlogo)
												   .showImageOnFail(R.drawable.ic_logon_userlogo)
												   .cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		logger.info("find");
		mUserMobile = (TextView) findViewById(R.id.text_user_mobile);
		mUserInfo = (TextView) findViewById(R.id.text_user_info);
		iv_icon = (ImageView) findViewById(R.id.psimg_headportrait_profile);
		mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
		mForgetGesture = (TextView) findViewById(R.id.text_forget_gesture);
		mSwitchAccount = (TextView) findViewById(R.id.text_switch_account);
	}

	@Override
	public void bind() {
		logger.info("bind");
		mForgetGesture.setOnClickListener(listener);
		mSwitchAccount.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		String account = m_user.getUserAccount();
		String mobile = m_user.getUserMobile();
		String gesture = m_user.getUserGesture();
		// Falls back to the account when no mobile is stored, so the label always shows an
		// identifier.
		if (StringUtils.IsEmpty(mobile)) {
			mobile = account;
		}
		mUserMobile.setText(mobile);
		// 初始化手势面板
		mGestureContentView = new GestureContentView(UserGestureVerifyActivity.this, true,
													 gesture, callback,
													 R.drawable.ic_gesture_node_normal,
													 R.drawable.ic_gesture_node_pressed,
													 R.drawable.ic_gesture_node_wrong);
		mGestureContentView.setParentView(mGestureContainer);
		// The built-in drawable URI is used unless the user has a logo URL, which getFileURL then
		// turns into the full address.
		String logourl = "drawable://2130837905";
		if (m_user != null && StringUtils.NotEmpty(m_user.getUserLogoURL())) {
			logourl = m_application.getFileURL(m_user.getUserLogoURL());
		}
		imageLoader.displayImage(logourl, iv_icon, options);
	}

	@Override
	public void post() {
		logger.info("post");
	}

	View.OnClickListener	listener	= new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												switch (v.getId()) {
													case R.id.text_forget_gesture: {
														proc_forget_gesture();
														break;
													}
													case R.id.text_switch_account: {
														proc_switch_account();
														break;
													}
												}
											}
										};

	GestureDrawline.GestureCallBack	callback	= new GestureDrawline.GestureCallBack() {

									@Override
									public void onCodeInput(String inputCode) {
										// Acts only when no gesture is stored, by sending the user
										// to gesture setup; with a stored gesture, the result
										// comes through the check callbacks instead.
										if (StringUtils.IsEmpty(m_user.getUserGesture())) {
											// 如果手势为空就跳到设置手势密码界面
											Intent intent = new Intent(
																	   UserGestureVerifyActivity.this,
																	   UserGestureSetupActivity.class);
											startActivity(intent);
											finish();
										}
									}

									@Override
									public void onCheckedSuccess() {
										mGestureContentView.clearDrawlineState(0L);
										// The progress stays visible until one of the response
										// handlers hides it.
										showProgress(true);
										String account = m_user.getUserAccount();
										// Simulated users have a fixed suffix added to the account
										// before the first request.
										if(m_user.isSimulate()){
											account += "20150101";
										}
										EventBus.getDefault().post(new EventUpdateDispatchReq(account,m_user.getUserEncpass(),m_application.getAppType()));
									}

									@Override
									public void onCheckedFailure() {
										// The wrong drawing stays visible for 1300 ms before it is
										// cleared, while the error text shakes.
										mGestureContentView.clearDrawlineState(1300L);
										mUserInfo.setVisibility(View.VISIBLE);
										mUserInfo.setText(Html.fromHtml("<font color='#c70c1e'>密码错误</font>"));
										Animation shakeAnimation = AnimationUtils
												.loadAnimation(UserGestureVerifyActivity.this, R.anim.gesture_shake);
										mUserInfo.startAnimation(shakeAnimation);
									}
								};

	private void proc_forget_gesture() {
		// The recovery flow opens without finishing this screen, so back returns to the unlock
		// screen.
		Intent intent = new Intent(this, UserFindPassActivity.class);
		startActivity(intent);
	}

	private void proc_switch_account() {
		if(m_user != null){
			// Auto-login is switched off and saved through the application before the logon screen
			// opens; with a null user, the logon screen still opens.
			m_user.setAutoLogin(false);
			m_application.setUser(m_user);
		}
		Intent intent = new Intent(this, UserLogonActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * First step of the chain; on code 1 the account, encpass, background and simulate flags from
	 * this response are passed on to the authorize request.
	 */
	public void onEventMainThread(EventUpdateDispatchRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();
		logger.info("res : " + code);
		if (code == 1) {
			EventBus.getDefault().post(new EventUserAuthorizeReq(	account, encpass, background,
																	simulate,
																	m_application.getUserType()));
		} else {
			showProgress(false);
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.ic_logon_error))
										 .setTitle("登录错误").setMessage(msg).create().show();
		}
	}

	/**
	 * Second step; the nonce from this response goes, with the push client id and user type, into
	 * the logon request.
	 */
	public void onEventMainThread(EventUserAuthorizeRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		String nonce = res.getNonce();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();
		logger.info("res : " + code);
		if (code == 1) {
			EventBus.getDefault().post(new EventUserLogonReq(	nonce, account, encpass,
																background, simulate,
																m_application.getGeTuiClientId(),
																m_application.getUserType()));
		} else {
			showProgress(false);
			new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.ic_logon_error))
										 .setTitle("登录错误").setMessage(msg).create().show();
		}
	}

	/**
	 * Last step; progress is hidden in every case, and a background response changes nothing else
	 * on screen.
	 */
	public void onEventMainThread(EventUserLogonRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		boolean need = res.isNeedChgPass();
		boolean background = res.isBackground();
		logger.info("res : " + code);
		showProgress(false);
		if (background) {
			// nothing
		} else {
			// Code 1 without a required password change opens the container; code 1 with one sends
			// the user to log on again; any other code shows the error dialog and stays here.
			if (code == 1 && !need) {
				Intent intent = new Intent(UserGestureVerifyActivity.this, ContainerActivity.class);
				startActivity(intent);
				finish();
			} else if (code == 1 && need) {
				Toast.makeText(getApplicationContext(), "登录信息发生变动,请重新验证",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(UserGestureVerifyActivity.this, UserLogonActivity.class);
				startActivity(intent);
				finish();
			} else {
				new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.ic_logon_error))
						.setTitle("登录错误").setMessage(msg).create().show();
			}
		}
	}
}
