/*
 * Second step of password recovery. It shows the mobile number passed in under the "MOBILE" extra,
 * takes the SMS code the user types, and forwards the mobile and code to UserFindPassResetActivity
 * without checking the code here. A 60-second CountDownTimer, started in post and again after each
 * resend tap, keeps the resend label disabled while it counts. A resend posts EventFindPassSmsReq
 * on the EventBus, and the matching EventFindPassSmsRes comes back as a toast. Views are looked up
 * in find, so bind and rend rely on find having run first.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.event.EventFindPassSmsReq;
import com.lanratra.android.common.event.EventFindPassSmsRes;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassVerifyActivity extends UBaseActivity implements MyKidConfig {

	private static final Logger logger = LoggerFactory.getLogger(UserFindPassVerifyActivity.class);

	private Button				btn_exec;

	private EditText			et_smscode;

	private TextView			tv_message;

	private TextView			tv_timeout;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_userfindpass_verify);
		initSystemBar(R.color.title_bar_color);
		// Read here so that rend can show it and any resend can post it; a missing extra leaves it
		// null, which the message text renders as "null".
		m_mobile = getIntent().getStringExtra("MOBILE");
		// Pairs with the unregister in destroy; without it onEventMainThread never receives the
		// resend response.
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
		btn_exec = (Button) findViewById(R.id.btn_findpass_execute);
		et_smscode = (EditText) findViewById(R.id.edit_findpass_smscode);
		tv_message = (TextView) findViewById(R.id.tv_findpass_message);
		tv_timeout = (TextView) findViewById(R.id.tv_findpass_timeout);
	}

	@Override
	public void bind() {
		logger.info("bind");
		et_smscode.addTextChangedListener(watcher);
		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		setCenterTitle("找回密码");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		tv_message.setText("验证码已发送至: " + m_mobile);
		tv_timeout.setText("重新发送验证码");
		tv_timeout.setOnClickListener(listener);
	}

	@Override
	public void post() {
		logger.info("post");
		timer.start();
	}

	/**
	 * Counts 60 s in 1 s steps; onTick shows the remaining whole seconds, e.g. 45300 ms left
	 * displays 45.
	 */
	private CountDownTimer	timer	= new CountDownTimer(60 * 1000, 1000) {

								@Override
								public void onTick(long millis) {
									// Disabling on every tick keeps the resend label unclickable
									// for the whole count, so the listener's resend branch can
									// only run after onFinish turns it back on.
									tv_timeout.setEnabled(false);
									tv_timeout.setText("重新发送验证码(" + millis / 1000 + ")");
								}

								@Override
								public void onFinish() {
									tv_timeout.setText("重新发送验证码");
									tv_timeout.setEnabled(true);
								}
							};
	private TextWatcher		watcher	= new TextWatcher() {

										@Override
										public void onTextChanged(CharSequence s, int start,
																  int before, int count) {}

										@Override
										public void beforeTextChanged(CharSequence s, int start,
																	  int count, int after) {}

										@Override
										public void afterTextChanged(Editable s) {
											String cur = et_smscode.getText().toString();
											// The execute button is enabled only from four
											// characters up, e.g. "123" leaves it disabled and
											// "1234" enables it.
											btn_exec.setEnabled(cur != null && cur.length() >= 4);
										}
									};

	private View.OnClickListener	listener= new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// One listener serves the title bar back button and
											// text, the execute button and the resend label, told
											// apart by view id.
											switch (v.getId()) {
												case R.id.main_title_bar_left_btn:
												case R.id.main_title_bar_left_txt: {
													finish();
													break;
												}
												case R.id.btn_findpass_execute: {
													proc_userfindpassverify();
													break;
												}
												case R.id.tv_findpass_timeout: {
													// The timer is restarted before the request is
													// posted, so the countdown and the disabled label
													// begin with the resend.
													timer.start();
													EventBus.getDefault()
															.post(new EventFindPassSmsReq(m_mobile));
												}
													break;
											}
										}
									};

	private void proc_userfindpassverify() {
		String smscode = et_smscode.getText().toString();
		// An empty code only shows a toast and keeps the user on this screen.
		if (StringUtils.IsEmpty(smscode)) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			return;
		} else {
			Intent intent = new Intent(this, UserFindPassResetActivity.class);
			intent.putExtra("MOBILE", m_mobile);
			intent.putExtra("SMSCODE", smscode);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so pressing back on the reset
			// screen does not return here.
			finish();
		}
	}

	/**
	 * EventBus delivers the resend response on the main thread; only its message is shown and the
	 * code is logged, so a failed resend does not stop or reset the timer.
	 */
	public void onEventMainThread(EventFindPassSmsRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private String	m_mobile;
}
