/*
 * Lets a user replace their password by checking the three entered fields locally, then posting a
 * change request on the EventBus and waiting for the matching response event. The base class
 * drives the lifecycle hooks. prev registers this activity on the bus and destroy unregisters it,
 * so responses only arrive while the screen exists. A click on the execute button runs the
 * validation. A successful response opens the baby-choice screen and closes this one, while a
 * failure leaves the form in place and shows the server's message.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.event.EventUserChgPassReq;
import com.lanratra.android.common.event.EventUserChgPassRes;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserInitPassActivity extends UBaseActivity implements
		MyKidConfig {

	private static final Logger logger = LoggerFactory
			.getLogger(UserInitPassActivity.class);

	// ============================================================

	private EditText		et_oldps;
	private EditText		et_pass1;
	private EditText		et_pass2;
	private Button			btn_exec;

	private User			m_user		= null;
	private MyKidApplication	m_application	= null;

	// ============================================================

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_initpass_execute:
				proc_userinitpass();
				break;
			}
		}
	};

	// ============================================================

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);

		logger.info("prev");

		init(R.layout.activity_userinitpass);

		EventBus.getDefault().register(this);

		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();
	}

	@Override
	public void destroy() {

		logger.info("destroy");

		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {

		logger.info("find");

		btn_exec = (Button) findViewById(R.id.btn_initpass_execute);

		et_oldps = (EditText) findViewById(R.id.edit_initpass_old);
		et_pass1 = (EditText) findViewById(R.id.edit_initpass_pass1);
		et_pass2 = (EditText) findViewById(R.id.edit_initpass_pass2);
	}

	@Override
	public void bind() {

		logger.info("bind");

		btn_exec.setOnClickListener(listener);
	}

	@Override
	public void rend() {

		logger.info("rend");

		setCenterTitle("设置新密码");
	}

	@Override
	public void post() {

		logger.info("post");
	}

	/**
	 * Validates in a fixed order: all three fields filled, both new entries 8 to 16 characters,
	 * the entries identical, then the letter-and-digit pattern. The first failing check shows a
	 * toast and stops, so "abc" typed twice is rejected for length before the pattern is ever
	 * tried.
	 */
	private void proc_userinitpass() {

		String oldps = et_oldps.getText().toString();
		String pass1 = et_pass1.getText().toString();
		String pass2 = et_pass2.getText().toString();
		
		//这个是匹配数字和字母的正则表达式
				String regex ="^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d\\D]{8,16}$";
		
		if (StringUtils.IsEmpty(oldps) || StringUtils.IsEmpty(pass1)
				|| StringUtils.IsEmpty(pass2)) {
			Toast.makeText(UserInitPassActivity.this, "请填写完整内容", Toast.LENGTH_LONG)
					.show();
		} else {
			
			if (pass1.length() < 8 || pass2.length() < 8) {
				Toast.makeText(UserInitPassActivity.this, "请确认密码长度不小于8位", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (pass1.length() > 16 || pass2.length() > 16) {
				Toast.makeText(UserInitPassActivity.this, "请确认密码长度不大于16位", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (! pass1.equals(pass2)) {
				Toast.makeText(UserInitPassActivity.this, "两次输入密码不一致", Toast.LENGTH_LONG)
						.show();
				return;
			}
			
			// Only pass2 is matched, which is enough because the equality check above has already
			// made it identical to pass1.
			if(	!pass2.matches(regex)){
				Toast.makeText(UserInitPassActivity.this, "密码中至少有一个字母和数字", Toast.LENGTH_LONG)
				.show();
				return;
			}

			
			
			// The spinner stays up until onEventMainThread receives the response, the only place
			// in this class that turns it off.
			showProgress(true);

			// The old password goes into the request as the hex string of its MD5 digest, the same
			// form the logon screen sends, while pass1 is placed in the request as typed.
			String oldpass = DigestCoder.getHexString(DigestCoder.Digest("MD5",
					oldps));

			EventBus.getDefault().post(new EventUserChgPassReq(oldpass, pass1));
		}
	}

	/**
	 * EventBus calls this on the main thread for every EventUserChgPassRes posted while the
	 * activity is registered. Result code 1 is the only value treated as success.
	 */
	public void onEventMainThread(EventUserChgPassRes res) {

		showProgress(false);
		
		int code = res.getResultCode();
		String msg = res.getResultMsg();

		logger.info("res : " + code);

		if (code == 1) {
			Toast.makeText(getApplicationContext(), "修改成功",
					Toast.LENGTH_SHORT).show();

			Intent intent = new Intent(this, UserChooseBabyActivity.class);
			startActivity(intent);

			// Finishing after starting the next activity removes this screen from the back stack,
			// so Back from the baby-choice screen does not return here.
			finish();
		} else {
			Toast.makeText(UserInitPassActivity.this, "修改失败:" + msg,
					Toast.LENGTH_LONG).show();
		}
	}
}
