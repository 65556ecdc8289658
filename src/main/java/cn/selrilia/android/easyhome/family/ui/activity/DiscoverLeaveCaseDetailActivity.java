/*
 * Shows one leave request fetched from the server by id and lets the parent withdraw it while it
 * is still pending. rend reads the id from either a VIEW intent's URI or an explicit intent extra
 * and stores it in leaveId. post then uses that stored id to load the record and to mark its push
 * notices as read, so post depends on rend having run first. The loaded LeaveCase is kept in a
 * field and drawn by renderUI. The cancel button leads through a confirmation dialog to a cancel
 * request, whose success is broadcast on EventBus before the screen closes.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.LeaveCase;
import cn.selrilia.android.easyhome.family.response.NsmLeaveCaseItem;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverLeaveCaseDetailActivity extends UBaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(DiscoverLeaveCaseDetailActivity.class);
	/**
	 * Status codes carried by a leave record. getStatusInfo maps them to labels, and renderUI uses
	 * them to decide whether cancelling is still offered.
	 */
	private static final int STATUS_INIT = 0;
	private static final int STATUS_PASSED = 1;
	private static final int STATUS_REJECT = 2;
	private static final int STATUS_CANCEL = 3;

	private TextView tv_leavecase_userinfo;
	private TextView tv_leavecase_statusinfo;
	private TextView tv_leavecase_type;
	private TextView tv_leavecase_disease;
	private TextView tv_leavecase_start;
	private TextView tv_leavecase_end;
	private TextView et_leavecase_reason;
	private TextView et_leavecase_approval;
	private Button bt_leavecase_cancel;
	/**
	 * Id of the leave record shown. It stays 0 when no usable id arrived, and 0 makes initData and
	 * procCancelLeaveCase return without sending a request.
	 */
	private long leaveId;
	private LinearLayout ll_leavecase_show;
	private CustomDialog dialog;

	/**
	 * Null until the detail request succeeds; renderUI does nothing while it is null.
	 */
	private LeaveCase leavecase;
	private User m_user;
	private SmartClient m_smartclient;
	private MyKidApplication m_application;

	
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_discover_leavecase_detail);
		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) getApplication();
		// The client and the user both come from the application object, and a null user blocks
		// both the fetch and the cancel request.
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getUser_2();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void find() {
		logger.info("find");
		tv_leavecase_userinfo = (TextView) findViewById(R.id.tv_leavecase_userinfo);
		tv_leavecase_statusinfo = (TextView) findViewById(R.id.tv_leavecase_statusinfo);
		tv_leavecase_type = (TextView) findViewById(R.id.tv_leavecase_type);
		tv_leavecase_disease = (TextView) findViewById(R.id.tv_leavecase_disease);
		tv_leavecase_start = (TextView) findViewById(R.id.tv_leavecase_start);
		tv_leavecase_end = (TextView) findViewById(R.id.tv_leavecase_end);

		et_leavecase_reason = (TextView) findViewById(R.id.et_leavecase_reason);
		et_leavecase_approval = (TextView) findViewById(R.id.et_leavecase_approval);
		bt_leavecase_cancel = (Button) findViewById(R.id.bt_leavecase_cancel);
		ll_leavecase_show = (LinearLayout) findViewById(R.id.ll_leavecase_show);

	}

	@Override
	public void bind() {
		logger.info("bind");
		bt_leavecase_cancel.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		setCenterTitle("请假");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);

		Intent intent = getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action)) { // 第三方消息中心

			Uri uri = intent.getData();
			if (uri != null) {
				String host = uri.getHost();
				String dataString = intent.getDataString();
				String leaveid = uri.getQueryParameter("id");
				String path = uri.getPath();
				String path1 = uri.getEncodedPath();
				String queryString = uri.getQuery();

				// A missing or empty id query parameter yields 0, and any other value is parsed as
				// a long, e.g. "?id=42" gives leaveId 42. If the intent has no URI at all, leaveId
				// keeps its default of 0.
				leaveId = (leaveid != null && !"".equals(leaveid)) && (leaveid.length() > 0) ? Long.valueOf(leaveid) : 0;

				Log.d("Robin", "[第三方-notice-web]:");
				Log.d("Robin", "host:" + host);
				Log.d("Robin", "dataString:" + dataString);
				Log.d("Robin", "leaveid:" + leaveid);
				Log.d("Robin", "path:" + path);
				Log.d("Robin", "path1:" + path1);
				Log.d("Robin", "queryString:" + queryString);
	
			}

		} else {
			// Explicit intents carry the id as a long extra named "id", which is how
			// DiscoverLeaveCaseListActivity opens this screen; a missing extra gives 0.
			leaveId = getIntent().getLongExtra("id", 0);
			Log.d("Robin", "[local-leave]:" + leaveId);
		}

	}

	@Override
	public void post() {
		logger.info("post");
		initData();
		// The first argument is sent as objtype and leaveId as objid. This request and the detail
		// fetch are asynchronous and independent, so either may finish first.
		cleanUnReadMessage("103",leaveId);

	}

	private void renderUI() {
		if (leavecase != null) {
			int status = leavecase.getStatus();
			String statusInfo = getStatusInfo(status);
			tv_leavecase_statusinfo.setText(statusInfo);

			String studentName = leavecase.getName();
			tv_leavecase_userinfo.setText(studentName + "的请假:");
	
			
			long startDate = leavecase.getStarttime();
			long endDate = leavecase.getEndtime();
			String reason = leavecase.getReason();
			String slove = leavecase.getStatusmsg();

			// A non-positive time leaves the field's layout text in place instead of writing an
			// empty string.
			if (startDate > 0) {
				tv_leavecase_start.setText(getDateFormat(startDate));
			}

			if (endDate > 0) {
				tv_leavecase_end.setText(getDateFormat(endDate));
			}

			et_leavecase_reason.setText(reason);
			et_leavecase_approval.setText(slove);

			// Only leave types 1 and 2 set the type label, and only type 2 reveals the disease
			// row. Other types leave both the label and the row as the layout defines them.
			if (leavecase.getLeavetype() == 1) {
				tv_leavecase_type.setText("事假");
			} else if (leavecase.getLeavetype() == 2) {
				ll_leavecase_show.setVisibility(View.VISIBLE);
				tv_leavecase_type.setText("病假");
				tv_leavecase_disease.setText(StringUtils.NotEmpty(leavecase.getDisease()) ? leavecase.getDisease() : "");

			}

			// Cancelling is offered for STATUS_INIT and for any code outside 0 to 3. For example,
			// status 0 or 7 shows the button, while 1, 2 or 3 hide it.
			if (status != STATUS_CANCEL && status != STATUS_PASSED && status != STATUS_REJECT) {
				bt_leavecase_cancel.setVisibility(View.VISIBLE);

			} else {
				bt_leavecase_cancel.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * One listener serves the cancel button, which opens the confirmation dialog, and the title
	 * bar's left text, which closes the screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override 
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_leavecase_cancel:
				cancelDialog();
				break;

			case R.id.main_title_bar_left_txt:
				finish();
				break;
			}
		}
	};

	/**
	 * 更新已读状态信息
	 */

	private void cleanUnReadMessage(final String pushMessageType,final long objId) {

		// Sent as a PUT with the user type, app type, object type and object id. A failure only
		// logs, except for status codes 1006 or 4, where the inherited tokenInvalid is called.
		final String url = m_application.getApisServerURL() + "/push/status/update_readed";

		SmartParams params = new SmartParams();
		params.put("usertype", m_application.getUserType());
		params.put("apptype", m_application.getAppType());
		params.put("objtype", pushMessageType);
		params.put("objid", objId);

		m_smartclient.put(url, params, new SmartCallback<Result>() {

			@Override
			public void onSuccess(int statusCode, Result result) {

				// A null result or a nonzero errcode is ignored without any message to the user.
				if (result != null && result.getErrcode() == 0) {
					Log.i("hongdian", "[清除 -- 请假已读 - SUCCESS]"+objId);
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {

				Log.i("xxaxx", "[onFailure]" + message);
				Log.i("hongdian", "[清除 -- 请假已读 - onFailure]"+objId);

				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}

			}

		}, Result.class);

	}

	private void cancelDialog() {

		// A new dialog is built on every click and stored in the field, which the inner cancel
		// listener reads when it closes the dialog.
		dialog = new CustomDialog(this, R.style.cDialog);
		dialog.setContentView(R.layout.dialog_exit);
		Button bt_exit_determine = (Button) dialog.findViewById(R.id.bt_exit_determine);
		Button bt_exit_cancel = (Button) dialog.findViewById(R.id.bt_exit_cancel);
		TextView tv_exit_dialogcontent = (TextView) dialog.findViewById(R.id.tv_exit_dialogcontent);
		tv_exit_dialogcontent.setText("撤销此次请假申请？");
		bt_exit_determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays open while the request runs. On success the activity finishes;
				// on failure a toast appears and the dialog remains.
				procCancelLeaveCase();
			}
		});
		bt_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	private void initData() {

		// Without a user or an id nothing is fetched, and the screen keeps its layout defaults.
		if (m_user == null || leaveId == 0) {
			return;
		}

		SmartParams params = new SmartParams();
		final String url = m_application.getApisServerURL() + "/nsm/leaves/" + leaveId;
		m_smartclient.get(url, params, new SmartCallback<NsmLeaveCaseItem>() {

			@Override
			public void onSuccess(int statusCode, NsmLeaveCaseItem result) {
				// A response without data leaves leavecase unchanged, so renderUI is not called.
				if (result.getData() != null) {
					leavecase = result.getData();
					renderUI();
				}

			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("NsmLeaveCaseItem failure : " + statusCode + "," + message);
				Toast.makeText(ViewStack.instance().currentActivity(), message, Toast.LENGTH_SHORT).show();
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}
		}, NsmLeaveCaseItem.class);
	}

	/**
	 * 取消请假
	 */
	private void procCancelLeaveCase() {

		if (m_user == null || leaveId == 0) {
			return;
		}

		SmartParams params = new SmartParams();
		// POST with no parameters to the record's cancel path.
		final String url = m_application.getApisServerURL() + "/nsm/leaves/" + leaveId + "/cancel";
		m_smartclient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onSuccess(int statusCode, Result result) {
				Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
				// DiscoverLeaveCaseListActivity.onEventMainThread receives this event and reloads
				// its first page, so the list shows the withdrawal once this screen closes.
				EventBus.getDefault().post(new EventNotifyUI("取消成功"));
				finish();

			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("SubmitLeaveCase failure : " + statusCode + "," + message);
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
				Toast.makeText(getApplicationContext(), "取消失败:" + message, Toast.LENGTH_LONG).show();
			}

		}, Result.class);
	}

	private String getDateFormat(long date) {
		if (date <= 0) {
			return "";
		}
		// The value is treated as epoch milliseconds and formatted in the device's default time
		// zone to minute precision, year first.
		String formatpattern = "yyyy-MM-dd HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(formatpattern, Locale.CHINESE);
		return sdf.format(new Date(date));

	}

	/**
	 * Codes outside 0 to 3 give "未知" ("unknown"). The labels for PASSED and CANCEL use different
	 * wording from the list screen's.
	 */
	private String getStatusInfo(int status) {
		String statusStr = "";
		switch (status) {
		case STATUS_INIT:
			statusStr = "待处理";
			break;
		case STATUS_PASSED:
			statusStr = "同意";
			break;
		case STATUS_REJECT:
			statusStr = "不同意";
			break;
		case STATUS_CANCEL:
			statusStr = "取消";
			break;

		default:
			statusStr = "未知";
			break;
		}
		return statusStr;
	}

}
