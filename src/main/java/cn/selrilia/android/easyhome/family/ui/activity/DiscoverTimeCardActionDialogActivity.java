/*
 * Shows a bottom-anchored, full-width dialog-style screen that reports one time card as lost. The
 * card id arrives in the intent extra "cardid", and prev closes the screen when that id is 0. The
 * loss button posts to the server. On success the screen shows a toast, publishes an EventNotifyUI
 * on the default EventBus so that a registered list can reload, and then closes. On failure it
 * logs the error, shows the server message and stays open so the user can retry or cancel.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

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
 * 卡操作弹窗
 */
public class DiscoverTimeCardActionDialogActivity extends UViewRenderActivity {
	private final static Logger logger = LoggerFactory.getLogger(DiscoverTimeCardActionDialogActivity.class);

	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private User m_user;

	/**
	 * Id of the card to report. It is read once in prev and placed in the loss URL path; 0 means
	 * the extra was missing or invalid.
	 */
	private long cardid;

	private Button bt_loss;
	private Button bt_cancel;

	/*
	 * 监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the two dialog buttons are registered with this listener, so the default branch
			// is reached only if another view is given it later.
			switch (v.getId()) {

				case R.id.bt_timecard_loss:
					procSubmitTimeCardLoss(); // 挂失
					break;

				case R.id.bt_timecard_cancel:
					finish(); // 取消
					break;

				default:
					break;
			}
		}
	};

	/*
	 * 1.初始化参数
	 */
	@Override
	public void prev(Bundle savedInstanceState) {
		/*1.1 强制竖屏*/
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏 
		setContentView(R.layout.activity_timecard_action);

		// The cast requires the manifest application class to be MyKidApplication, otherwise prev
		// throws ClassCastException.
		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);

		m_user = m_application.getUser_2();

		//传参
		this.cardid = getIntent().getLongExtra("cardid", (long) 0);
		// getLongExtra returns the default 0 when "cardid" is absent, so a missing extra and an
		// explicit 0 are treated alike. finish() only asks for the activity to close, and the rest
		// of prev still runs after it.
		if (this.cardid == 0) {
			Toast.makeText(getApplicationContext(), "数据异常", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/*
	 * 2.查找控件
	 */
	@Override
	public void find() {
		bt_loss = (Button) findViewById(R.id.bt_timecard_loss);
		bt_cancel = (Button) findViewById(R.id.bt_timecard_cancel);
	}

	/*
	 * 3.绑定控件
	 */
	@Override
	public void bind() {
		bt_loss.setOnClickListener(listener);
		bt_cancel.setOnClickListener(listener);
	}

	/*
	 * 4.绘制控件
	 */
	@Override
	public void rend() {

	}

	/*
	 * 6.回收资源
	 */
	@Override
	public void destroy() {

	}

	/*
	 * 5.传递数据
	 */
	@Override
	public void post() {
	}

	/*
	 * 窗口靠底部显示
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The decor view has WindowManager.LayoutParams only once it is attached to the window,
		// which is why the resize happens here and not in prev.
		View decorView = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView
						.getLayoutParams();
		// Pins the window to the bottom-left, spans the full screen width and wraps its content
		// height, so the dialog sits as a sheet at the bottom; updateViewLayout applies the
		// changed params.
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindowManager().updateViewLayout(decorView, lp);
	}

	/**
	 * 卡挂失
	 */
	private void procSubmitTimeCardLoss() {

		// With no user or no current student (id 0) the click does nothing. The student id is only
		// checked here; the request itself addresses the card by cardid alone.
		if (m_user == null || m_user.getLastStudentId() == 0)
			return;

		SmartParams params = new SmartParams();
		// For example, cardid 42 gives <server>/nsm/attends/cards/42/loss, posted with empty
		// params.
		String url = m_application.getApisServerURL() + "/nsm/attends/cards/" + cardid + "/loss";

		m_smartclient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onSuccess(int statusCode, Result result) {
				// Success callbacks touch the UI directly, so they must be delivered on the main
				// thread.
				Toast.makeText(getApplicationContext(), "挂失成功", Toast.LENGTH_SHORT).show();

				// 通知列表刷新
				EventBus.getDefault().post(new EventNotifyUI("挂失成功"));

				// 返回列表
				finish();
			}

			@Override
			public void onFailure(int statusCode, String message) {
				// On failure the dialog stays open and the status code is only logged. There is no
				// token-invalid handling here, unlike the list and submit screens.
				logger.error("SubmitTimeCardLoss failure : " + statusCode + "," + message);
				Toast.makeText(getApplicationContext(), "挂失失败:" + message, Toast.LENGTH_LONG).show();
			}
		}, Result.class);
	}
}
