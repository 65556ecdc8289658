/*
 * Starts password recovery by collecting a mobile number, which is prefilled from the stored user
 * when there is one. The execute button is enabled only once the text reaches 11 characters.
 * Submitting clears the stored user's auto-login and posts EventFindPassSmsReq on the default
 * EventBus. The activity registers with the bus in prev and unregisters in destroy, so
 * onEventMainThread receives the matching EventFindPassSmsRes while the screen exists. A result
 * code of 1 moves on to UserFindPassVerifyActivity with the mobile number.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.event.EventFindPassSmsReq;
import com.lanratra.android.common.event.EventFindPassSmsRes;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassActivity extends UBaseActivity implements MyKidConfig {
	private static final Logger logger = LoggerFactory.getLogger(UserFindPassActivity.class);

	private MyKidApplication m_application;
	private User m_user;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_userfindpass);
		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) (this.getApplication());
		m_user = m_application.getUser_2();

		EventBus.getDefault().register(this);
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String cur = et_mobile.getText().toString();
			if (cur == null || cur.length() < 11)
				btn_exec.setEnabled(false);
			else
				btn_exec.setEnabled(true);
		}
	};

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_findpass_execute:// 确定
				proc_userfindpass();
				break;
			case R.id.main_title_bar_left_btn:// 标题栏返回按钮
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}
	};

	private Button btn_exec;
	private EditText et_mobile;

	@Override
	public void find() {
		logger.info("find");

		btn_exec = (Button) findViewById(R.id.btn_findpass_execute);
		et_mobile = (EditText) findViewById(R.id.edit_findpass_mobile);
	}

	@Override
	public void bind() {
		logger.info("bind");
		et_mobile.addTextChangedListener(watcher);
		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");

		// setText here fires the watcher bound in bind, so a stored number of 11 or more
		// characters enables the button right away.
		if (m_user != null) {
			et_mobile.setText(m_user.getUserMobile());
		}

		setCenterTitle("找回密码");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
	}

	@Override
	public void post() {
		logger.info("post");
	}

	private void proc_userfindpass() {
		String mobile = et_mobile.getText().toString();
		// Repeats the watcher's length rule, so the request is never posted with fewer than 11
		// characters.
		if (StringUtils.IsEmpty(mobile) || mobile.length() < 11) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
			return;
		}

		if (m_user != null) {
			// Auto-login is switched off and saved before the request is sent, whatever the
			// response turns out to be.
			m_user.setAutoLogin(false);
			m_application.setUser(m_user);
		}

		EventBus.getDefault().post(new EventFindPassSmsReq(mobile));
	}

	/**
	 * Called on the main thread by EventBus for each EventFindPassSmsRes. It forwards the mobile
	 * number carried in the response, not the one typed on this screen. This screen finishes only
	 * on code 1; any other code shows the server message and leaves the user here to retry.
	 */
	public void onEventMainThread(EventFindPassSmsRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String mobile = res.getMobile();
		logger.info("res : " + code);

		if (code != 1) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
					.show();
		} else {
			Intent intent = new Intent(this, UserFindPassVerifyActivity.class);
			intent.putExtra("MOBILE", mobile);
			startActivity(intent);
			finish();
		}
	}
}
