/*
 * Binds a time card, identified by the cover number the user types, to the user's last selected
 * student. The submit button and the right title-bar id both call procSubmitTimeCardBind. That
 * method checks for an empty number and a current student, then posts the bind request. On success
 * it shows a toast, publishes EventNotifyUI so the card list reloads, and closes the screen. On
 * failure it shows the server message and calls tokenInvalid for codes 1006 and 4.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 卡绑定提交
 */
public class DiscoverTimeCardSubmitActivity extends UBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(DiscoverTimeCardSubmitActivity.class);

	/* Http client */
	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	/**
	 * Read once in prev from the application. Later changes to the current user are not seen until
	 * the screen is recreated.
	 */
	private User m_user;

	/* 控件 */
	private EditText et_cardno;
	private Button bt_submit;

	/* 按钮监听 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				// The right title-bar id shares the submit path, but post sets up only the center
				// and left title items.
				case R.id.main_title_bar_right_txt:
				case R.id.bt_timecard_submit:
					procSubmitTimeCardBind(); // 提交绑定
					break;

				case R.id.main_title_bar_left_txt:
					finish();// 返回
					break;

				default:
					break;
			}
		}
	};

	/*
	 * 初始化参数
	 */
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");

		init(R.layout.activity_discover_timecard_submit);

		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getUser_2();
	}

	/*
	 * 释放资源
	 */
	@Override
	public void destroy() {
		logger.info("destroy");
	}

	/*
	 * 查找控件
	 */
	@Override
	public void find() {
		logger.info("find");

		et_cardno = (EditText) findViewById(R.id.et_timecard_cardno);
		bt_submit = (Button) findViewById(R.id.bt_timecard_submit);

	}

	/*
	 * 绑定监听
	 */
	@Override
	public void bind() {
		logger.info("bind");

		bt_submit.setOnClickListener(listener);
	}

	/*
	 * 绘制控件
	 */
	@Override
	public void rend() {
		logger.info("rend");
	}

	/*
	 * 传递参数
	 */
	@Override
	public void post() {
		// The title bar is configured here in post rather than in rend, as the list screen does
		// it.
		logger.info("post");

		/* 设置标题 */
		setCenterTitle(getString(R.string.discover_timecard));

		/* 设置返回 */
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
	}

	/**
	 * 卡绑定提交处理
	 */
	private void procSubmitTimeCardBind() {
		// The text is sent exactly as typed; only StringUtils.IsEmpty decides whether it is
		// rejected.
		String cardno = et_cardno.getText().toString(); // 卡号

		//1.卡编号为空提示
		if (StringUtils.IsEmpty(cardno)) {
			Toast.makeText(getApplicationContext(), "绑定卡号不能为空哦", Toast.LENGTH_SHORT).show();
			return;
		}

		//2.用户数据为空或者没有子女
		if (m_user == null || m_user.getLastStudentId() == 0)
			return;

		//3.HTTP请求绑定
		SmartParams params = new SmartParams();
		// The cover number travels as a query parameter. Uri.encode percent-escapes it, so for
		// example "AB 12" becomes coverno=AB%2012 and a '&' cannot split the query. SmartParams
		// stays empty.
		String url = m_application.getApisServerURL() + "/nsm/attends/student/" + m_user.getLastStudentId() + "/cards/bind?coverno=" + Uri.encode(cardno);

		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onSuccess(int statusCode, Result result) {
				Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();

				// 通知列表刷新
				EventBus.getDefault().post(new EventNotifyUI("绑定成功"));

				// 返回列表
				finish();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("SubmitTimeCardBind failure : " + statusCode + "," + message);
				Toast.makeText(getApplicationContext(), "绑定失败:" + message, Toast.LENGTH_LONG).show();

				//token无效
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}
		}, Result.class);

	}

}
