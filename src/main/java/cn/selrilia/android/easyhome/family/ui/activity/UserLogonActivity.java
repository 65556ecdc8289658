/*
 * Drives the sign-in screen. After local checks it hashes the password and starts a three-stage
 * exchange over the EventBus: dispatch, then authorize, then logon. Each response handler posts
 * the next request only when its result code is 1. The spinner turned on in proc_userlogon is
 * turned off by whichever stage fails or by the final logon response. On a foreground success it
 * refreshes the push registration, signs into the chat service, broadcasts a relogon event and
 * opens either the password-reset screen or the main container.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EventReLogon;
import cn.selrilia.android.easyhome.family.persist.LTagHandler;
import cn.selrilia.android.easyhome.family.ui.widget.MTextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.event.EventGeTuiClientIdReq;
import com.lanratra.android.common.event.EventH5Login;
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

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserLogonActivity extends UBaseActivity implements MyKidConfig {

	private static final Logger logger = LoggerFactory
			.getLogger(UserLogonActivity.class);

	// ============================================================

	private EditText			et_account;
	private EditText			et_passwd;
	private Button			btn_logon;
	private TextView			tv_forget;
	private ImageView			iv_icon;
	private ImageLoader		imageLoader;
	private DisplayImageOptions options;
	private MTextView tv_logon_privacy;

	private User			m_user			= null;
	private MyKidApplication	m_application	= null;

	// ============================================================
	private boolean ismain = true ; 

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_user_logon:
				proc_userlogon();
				break;
			case R.id.tv_forget_pass:
				proc_forgetpass();
				break;
			}
		}
	};

	// ============================================================

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);

		logger.info("prev");

		init(R.layout.activity_userlogon);

		m_application = (MyKidApplication) getApplication();
		// The user is cached once here, so rend and the H5 notice both work from the user stored
		// when the screen was created, which may be null.
		m_user = m_application.getUser_2();
		
		// 是否在登录成功后打开下一个界面
		ismain = getIntent().getBooleanExtra("ismain", true);

		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_logon_userlogo)
				.showImageForEmptyUri(R.drawable.ic_logon_userlogo)
				.showImageOnFail(R.drawable.ic_logon_userlogo)

				.cacheInMemory(true).cacheOnDisk(true).build();

		// Registration happens last in prev, after the application and image loader fields are
		// set, so no response handler can run against unset fields.
		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy() {

		logger.info("destroy");

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {

		logger.info("find");

		et_account = (EditText) findViewById(R.id.edit_login_account);
		et_passwd = (EditText) findViewById(R.id.edit_login_passwd);
		btn_logon = (Button) findViewById(R.id.btn_user_logon);
		tv_forget = (TextView) findViewById(R.id.tv_forget_pass);

		iv_icon = (ImageView) findViewById(R.id.psimg_headportrait_profile);
		
		tv_logon_privacy = (MTextView) findViewById(R.id.tv_logon_privacy);

	}

	@Override
	public void bind() {

		logger.info("bind");

		btn_logon.setOnClickListener(listener);
		tv_forget.setOnClickListener(listener);
	}

	@Override
	public void rend() {

		logger.info("rend");

		// Prefills the account from the stored user. A simulated user gets a fixed suffix appended
		// to the account shown in the field.
		if (m_user != null) {
			String dftaccount = m_user.getUserAccount();

			if (m_user.isSimulate()) {
				dftaccount += "20150101";
			}
			et_account.setText(dftaccount);
		}

		// A bundled drawable URI is the fallback unless the stored user has a logo path, which
		// getFileURL turns into a full URL. The display options also show the default logo while
		// loading, for an empty URI, or on failure.
		String logourl = "drawable://2130837905";
		if (m_user != null && StringUtils.NotEmpty(m_user.getUserLogoURL())) {
			logourl = m_application.getFileURL(m_user.getUserLogoURL());
		}
		imageLoader.displayImage(logourl, iv_icon, options);
		
		hideTitleBar();
		
		// 隐私政策提示处理
		ArrayList<LTagHandler> tags=new ArrayList<LTagHandler>();
		// Each LTagHandler maps a tag name in privacyStr to a color, a text size and an optional
		// click action. Plain text has no action, while the privacy tag opens
		// ProfilePrivacyActivity with a title and a page address as extras.
		tags.add(new LTagHandler("text", R.color.privacy_gray, R.dimen.privacy_text_size,null));
		tags.add(new LTagHandler("privacy", R.color.privacy_blue, R.dimen.privacy_text_size,new MTextView.OnLClickListener(){

			@Override
			public void setOnLClickListener() {
				Intent intent = new Intent(UserLogonActivity.this,ProfilePrivacyActivity.class);
				intent.putExtra("title", "隐私政策");
				intent.putExtra("url", "https://www.privacy-host.example/wechatserver/a/28542.html?t=0");
				startActivity(intent);
			}
			
		}));
		String privacyStr = "登录即表示您已阅读，并同意《<a><privacy>隐私政策</privacy></a>》";
		tv_logon_privacy.setMTextView(this, privacyStr, tags);

	}

	@Override
	public void post() {

		logger.info("post");
	}

	/**
	 * An empty account is checked before an empty password, so only one toast ever shows, and
	 * nothing is posted unless both fields are filled.
	 */
	private void proc_userlogon() {

		String account = et_account.getText().toString();
		String password = et_passwd.getText().toString();

		if (StringUtils.IsEmpty(account)) {
			Toast.makeText(getApplicationContext(), "账号不能为空",
					Toast.LENGTH_SHORT).show();
		}

		else if (StringUtils.IsEmpty(password)) {
			Toast.makeText(getApplicationContext(), "密码不能为空",
					Toast.LENGTH_SHORT).show();
		}

		else {

			showProgress(true);

			// Only the MD5 hex digest leaves this method. Each later stage carries it forward as
			// encpass, taken from the previous response.
			password = DigestCoder.getHexString(DigestCoder.Digest("MD5",
					password));

			EventBus.getDefault().post(
					new EventUpdateDispatchReq(account, password, m_application
							.getUserType()));
		}
	}

	private void proc_forgetpass() {

		Intent intent = new Intent(this, UserFindPassActivity.class);
		startActivity(intent);
	}
	
	// 登录中心服务器返回的通知
	public void onEventMainThread(EventUpdateDispatchRes res) {

		// First stage response. On code 1 the account, the digest and the background and simulate
		// flags pass unchanged into the authorize request, and the spinner stays up.
		logger.info("[EventUpdateDispatchRes]");

		int code = res.getResultCode();
		String msg = res.getResultMsg();

		String account = res.getAccount();
		String encpass = res.getEncpass();

		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();

		logger.info("res : " + code);

		if (code == 1) {

			EventBus.getDefault().post(
					new EventUserAuthorizeReq(account, encpass, background,
							simulate, m_application.getUserType()));
		} else {
			showProgress(false);
			Toast.makeText(
					getApplicationContext(),
					"登录失败:" + msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	// 用户授权返回的通知
	public void onEventMainThread(EventUserAuthorizeRes res) {

		// Second stage response, which adds the authorization nonce and the push client id to
		// build the final logon request.
		logger.info("[EventUserAuthorizeRes]");

		int code = res.getResultCode();
		String msg = res.getResultMsg();

		String account = res.getAccount();
		String encpass = res.getEncpass();
		String nonce = res.getNonce();

		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();

		logger.info("res : " + code);

		if (code == 1) {

			EventBus.getDefault().post(
					new EventUserLogonReq(nonce, account, encpass, background,
							simulate, m_application.getGeTuiClientId(),
							m_application.getUserType()));
		} else {
			showProgress(false);
			Toast.makeText(
					getApplicationContext(),
					"登录失败:" + msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Final stage. The spinner is cleared before anything else, and responses flagged as
	 * background return right after, so they neither navigate nor show a toast, even on failure.
	 */
	public void onEventMainThread(EventUserLogonRes res) {

		int code = res.getResultCode();
		String msg = res.getResultMsg();
		boolean need = res.isNeedChgPass();
		boolean background = res.isBackground();

		logger.info("res : " + code);

		showProgress(false);
		if(background){
			return;
		}

		if (code == 1) {

			// Re-sends the push client id whenever the token or the client id differs from the
			// value last reported. When both match, nothing is posted.
			if (! m_application.getReportedToken().equals(m_application.getToken())
					|| ! m_application.getReportedClientid().equals(m_application.getGeTuiClientId())) {
				EventBus.getDefault().post(new EventGeTuiClientIdReq(m_application.getGeTuiClientId()));
			}
			
			// 登录聊天服务器
			final String hx_account = "eh." + m_application.getUserId_2() + ".prnt";
			// The chat account name and password are both derived from the user id. The password
			// is the MD5 hex of the id plus a fixed suffix, so no separate credential is kept for
			// the chat service.
			final String hxencpass = (DigestCoder.getHexString(DigestCoder.Digest("MD5", m_application.getUserId_2()+"ehhx0926")));
			logger.info("[hx_account]:"+hx_account);
			
			// The chat login runs asynchronously and does not block the navigation below. A
			// failure is only logged, and a success loads all groups and conversations into the
			// client.
			EMClient.getInstance().login(hx_account, hxencpass, new EMCallBack() {
				@Override
				public void onSuccess() {
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					logger.info("登录聊天服务器成功！");
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					logger.info("登录聊天服务器失败: "+message);
				}
			});

			// 发送重新登录事件
			EventBus.getDefault().post(new EventReLogon());

			// The need-change-password flag from the response picks the destination, sending the
			// user to UserInitPassActivity when true and to ContainerActivity otherwise.
			Class c = need ? UserInitPassActivity.class
					: ContainerActivity.class;
			// ismain comes from the "ismain" intent extra and defaults to true. When it is false,
			// success just closes this screen and returns to whatever started it.
			// FLAG_ACTIVITY_SINGLE_TOP reuses the target if it is already on top.
			if (ismain) {
				Intent intent = new Intent(this, c);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

			finish();

			/*
			 * 通知H5登录
			 */
			if (m_user != null && m_application.isUserLogined()) {

				EventBus.getDefault().post(
						new EventH5Login(m_application.isUserLogined(),
								m_user.getUserToken(), m_user.getUserId(),
								m_application.getUserType()));
			}
		} else {
			Toast.makeText(getApplicationContext(), "登录失败:" + msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	// ============================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes every screen through ViewStack and then this one. Returning false leaves the
		// key unconsumed, so the default handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)  {
				ViewStack.closeApplication();
				finish();
			}
		return false;
	}
	
	/**
	 * 收到消息时重置退出状态
	 */
	static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message delivered to this shared static handler clears the flag, whatever the
			// message contains.
			isExit = false;
		}
	};

	/**
	 * 记录是否退出Activity
	 */
	static boolean isExit = false;
}
