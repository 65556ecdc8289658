/*
 * Sets a new password after SMS verification, using the MOBILE and SMSCODE extras read in prev.
 * Both password fields are checked in a fixed order, and each failed check shows its own toast. A
 * valid password turns on the progress indicator and posts EventUserChgPassBySmsReq on the default
 * EventBus. The reply arrives as EventUserChgPassBySmsRes in onEventMainThread, which clears the
 * progress indicator and finishes the screen on code 1. Registration with the bus lasts from prev
 * until destroy.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;

import com.lanratra.android.common.event.EventUserChgPassBySmsReq;
import com.lanratra.android.common.event.EventUserChgPassBySmsRes;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserFindPassResetActivity extends UBaseActivity implements MyKidConfig {
	private static final Logger logger = LoggerFactory.getLogger(UserFindPassResetActivity.class);

	private String m_mobile;
	private String m_smscode;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");

		init(R.layout.activity_pass_reset);
		initSystemBar(R.color.title_bar_color);

		EventBus.getDefault().register(this);

		Intent intent = getIntent();
		m_mobile = intent.getStringExtra("MOBILE");
		m_smscode = intent.getStringExtra("SMSCODE");
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_initpass_execute:// ok
				proc_userinitpass();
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
	private EditText et_pass1;
	private EditText et_pass2;

	@Override
	public void find() {
		logger.info("find");

		btn_exec = (Button) findViewById(R.id.btn_initpass_execute);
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

	private void proc_userinitpass() {
		String pass1 = et_pass1.getText().toString();
		String pass2 = et_pass2.getText().toString();

        // Two lookaheads require at least one ASCII letter and one digit. Since \d and \D together
        // match any character, everything else only limits the length to 8 to 16. For example,
        // abcd1234 passes, while abcdefgh fails the digit lookahead.
        String regex = "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d\\D]{8,16}$";
		
		if (StringUtils.IsEmpty(pass1)
				|| StringUtils.IsEmpty(pass2)) {
			Toast.makeText(this, "请确认密码输入正确", Toast.LENGTH_LONG).show();
			return;
		}

		// The length checks come before the match check, so each gets its own message. By the time
		// the regex runs, only the letter and digit rule can still fail.
		if (pass1.length() < 8 || pass2.length() < 8) {
			Toast.makeText(this, "请确认密码长度不小于8位", Toast.LENGTH_LONG).show();
			return;
		}

        if (pass1.length() > 16 || pass2.length() > 16) {
            Toast.makeText(this, "请确认密码长度不大于16位", Toast.LENGTH_LONG).show();
            return;
        }

		if (!pass1.equals(pass2)) {
			Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_LONG).show();
			return;
		}

        // Checking only pass2 is enough, because the equality test above guarantees that pass1 is
        // identical.
        if (!pass2.matches(regex)) {
            Toast.makeText(this, "密码中至少有一个字母和数字", Toast.LENGTH_LONG).show();
            return;
        }

		// The progress indicator stays on until onEventMainThread handles the reply. Without a
		// reply, it is never turned off.
		showProgress(true);
		EventBus.getDefault().post(new EventUserChgPassBySmsReq(m_mobile,m_smscode,pass1));
	}

	public void onEventMainThread(EventUserChgPassBySmsRes res) {
		showProgress(false);

		int code = res.getResultCode();
		String msg = res.getResultMsg();

		logger.info("res : " + code);

		// On failure the screen stays open, with both fields kept, so the user can correct them
		// and submit again.
		if (code == 1) { // 修改成功
			Toast.makeText(getApplicationContext() , "修改成功" , Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, "修改失败:" + msg, Toast.LENGTH_LONG).show();
		}
	}
}
