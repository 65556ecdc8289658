/*
 * Collects a phone number and sends a home invite for the user's current baby and class, using the
 * relation passed in the starting Intent under "relation". A text watcher keeps the next button
 * clickable only while the field has text. The click checks the number's length and the user's
 * baby and class ids before posting to the homeinvites API. The outcome is reported by toast from
 * the callback, while the activity finishes as soon as the request is issued.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 输入手机号码
 */
public class ProfileEnterPhoneNumberActivity extends UBaseActivity implements MyKidConfig {
	private final static Logger logger = LoggerFactory.getLogger(ProfileEnterPhoneNumberActivity.class);
	private EditText et_epn_phonenumber;// 手机号码
	private Button bt_epn_next;// 下一步按钮
	/**
	 * Null when the Intent lacks the extra; proc_invite then refuses to send.
	 */
	private String relation;// 与宝宝关系

	private User m_user;

	private MyKidApplication m_application;

	private SmartClient m_smartclient;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_enterphonenumber);
		initSystemBar(R.color.title_bar_color);
		setCenterTitle(R.string.enterphonenumber);
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user=m_application.getUser_2();
		Intent intent = getIntent();
		if (intent != null) {
			relation = intent.getStringExtra("relation");
		}
		logger.info("relation="+relation);
	}

	@Override
	public void find() {
		et_epn_phonenumber = (EditText) findViewById(R.id.et_epn_phonenumber);// 手机号码
		bt_epn_next = (Button) findViewById(R.id.bt_epn_next);// 下一步
	}

	/**
	 * beforeTextChanged disables the button at the start of every edit and afterTextChanged
	 * re-evaluates it, so after each edit the button is clickable only if the field is non-empty.
	 */
	class CPTextWatcher implements TextWatcher {
		public void afterTextChanged(Editable s) {
			listeningInputState();
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			bt_epn_next.setClickable(false);
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public void bind() {
		CPTextWatcher cpTextWatcher = new CPTextWatcher();
		et_epn_phonenumber.addTextChangedListener(cpTextWatcher);
		bt_epn_next.setOnClickListener(listener);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
		// The field starts empty, so the button starts unclickable until the watcher sees text.
		bt_epn_next.setClickable(false);
	}

	private void proc_invite() {

		String mobile = et_epn_phonenumber.getText().toString();
		// Only the length is checked: 11 to 13 characters pass, so an 11-character entry is
		// accepted while 10 or 14 characters are rejected.
		if(StringUtils.IsEmpty(mobile)||mobile.length()<11||mobile.length()>13)
		{
			Toast.makeText(ProfileEnterPhoneNumberActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		// The user, the relation and positive last baby and class ids are all required because
		// each goes into the request.
		if(null==m_user||StringUtil.isNullOrEmpty(relation)||m_user.getLastBabyId()<=0||m_user.getLastClassId()<=0)
		{
			Toast.makeText(ProfileEnterPhoneNumberActivity.this, "参数非法", Toast.LENGTH_SHORT).show();
			return;
		}
		// The user id in the path comes from the application, not from m_user.
		long userId=m_application.getUserId_2();
		String homeInvitesUrl=m_application.getApisServerURL()+"/nsm/users/"+userId+"/homeinvites";
		SmartParams params=new SmartParams();
		params.put("relation", relation);
		// No SMS code is collected on this screen, so an empty one is sent.
		params.put("smscode", "");
		params.put("babyid", m_user.getLastBabyId());
		params.put("classid", m_user.getLastClassId());
		params.put("invitephone", mobile);
		m_smartclient.post(homeInvitesUrl, params, new SmartCallback<NsmUsersLastNotice>(){

			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(ProfileEnterPhoneNumberActivity.this, "发送邀请失败", Toast.LENGTH_SHORT).show();
				if(statusCode==1006||statusCode==4){
					//token失效的情况
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersLastNotice result) {
				Toast.makeText(ProfileEnterPhoneNumberActivity.this, "已成功发送邀请", Toast.LENGTH_SHORT).show();
			}
			
		},NsmUsersLastNotice.class);
		
		// Runs right after the request is queued, not when it completes, so the result only
		// appears as a toast.
		finish();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_epn_next:// 发送邀请
				proc_invite();
				break;


			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;

			default:
				break;
			}
		}
	};





	private void listeningInputState() {

		// Also swaps the background so the button looks enabled or disabled to match its
		// clickability.
		if (!TextUtils.isEmpty(et_epn_phonenumber.getText())) {
			bt_epn_next.setClickable(true);
			bt_epn_next.setBackgroundResource(R.drawable.shape_btn_1);

		} else {
			bt_epn_next.setClickable(false);
			bt_epn_next.setBackgroundResource(R.drawable.bg_btn_style_standard_red_disable);

		}
	}


}
