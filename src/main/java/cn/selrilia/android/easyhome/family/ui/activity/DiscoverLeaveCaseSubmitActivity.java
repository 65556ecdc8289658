/*
 * Collects a leave request for the user's last selected student and posts it to the server. Start
 * and end times live only as "yyyy-MM-dd HH:mm" text in two TextViews, written by rend and by two
 * date pickers. On submit, procSubmitLeaveCase turns that text back into epoch milliseconds with
 * getStamp. leaveType and diseaseType hold the choices made in two dialogs, and one shared click
 * listener serves the form rows, the dialog buttons, the submit button and the back title. Disease
 * names are fetched from the server each time the disease row is tapped, and the list only opens
 * once that request succeeds.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.datepicker.ZuvDatePicker;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.Disease;
import cn.selrilia.android.easyhome.family.response.NsmLeaveDisease;
import cn.selrilia.android.easyhome.family.util.CustomDialog;

import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;

import de.greenrobot.event.EventBus;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverLeaveCaseSubmitActivity extends UBaseActivity {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverLeaveCaseSubmitActivity.class);
	private User m_user;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;

	private LinearLayout ll_leave_type;
	private LinearLayout ll_leave_disease;
	private LinearLayout ll_leave_start;
	private LinearLayout ll_leave_end;
	private LinearLayout ll_leave_show;
	private TextView tv_leave_user;
	private TextView tv_leave_type;
	private TextView tv_leave_disease;
	private TextView tv_leave_start;
	private TextView tv_leave_end;
	private EditText et_leave_reason;
	private Button bt_leave_submit;

	private ZuvDatePicker date_picker1;
	private ZuvDatePicker date_picker2;

	Button bt_type_thing;
	Button bt_type_disease;
	ListView lv_disease_type;

	CustomDialog customLeaveTypeDialog;
	CustomDialog customDiseaseTypeDialog;

	/**
	 * Holds 1 or 2: type 1 makes the reason mandatory, and type 2 adds diseaseid to the request
	 * and shows the disease row. It starts at 1 to match the label rend sets.
	 */
	private long leaveType = 1;
	/**
	 * Sent only when leaveType is 2; reset to 1 whenever type 2 is picked, then replaced by the id
	 * of the tapped list entry.
	 */
	private long diseaseType = 1;

	@Override
	public void prev(final Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");

		init(R.layout.activity_discover_leavecase_submit);
		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		// May be null; rend and procSubmitLeaveCase check it before use.
		m_user = m_application.getUser_2();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void find() {
		logger.info("find");

		ll_leave_type = (LinearLayout) findViewById(R.id.ll_leave_type);
		ll_leave_disease = (LinearLayout) findViewById(R.id.ll_leave_disease);
		ll_leave_start = (LinearLayout) findViewById(R.id.ll_leave_start);
		ll_leave_end = (LinearLayout) findViewById(R.id.ll_leave_end);
		ll_leave_show = (LinearLayout) findViewById(R.id.ll_leave_show);

		tv_leave_user = (TextView) findViewById(R.id.tv_leave_user);
		tv_leave_type = (TextView) findViewById(R.id.tv_leave_type);
		tv_leave_disease = (TextView) findViewById(R.id.tv_leave_disease);
		tv_leave_start = (TextView) findViewById(R.id.tv_leave_start);
		tv_leave_end = (TextView) findViewById(R.id.tv_leave_end);
		et_leave_reason = (EditText) findViewById(R.id.et_leave_reason);

		bt_leave_submit = (Button) findViewById(R.id.bt_leave_submit);

	}

	@Override
	public void bind() {
		logger.info("bind");

		ll_leave_type.setOnClickListener(listener);
		ll_leave_disease.setOnClickListener(listener);
		ll_leave_start.setOnClickListener(listener);
		ll_leave_end.setOnClickListener(listener);
		bt_leave_submit.setOnClickListener(listener);
	}

	@Override
	public void rend() {
		logger.info("rend");

		String userinfo = "请假";

		// Stays 0 without a user, so the heading falls back to the plain label with no child name
		// in front.
		long babyid = 0;
		if (m_user != null)
			babyid = m_user.getLastBabyId();

		// Needs both a positive id and a cached baby for that id; otherwise the name prefix is
		// skipped.
		if (babyid > 0 && m_application.getBaby(babyid) != null) {
			Baby baby = m_application.getBaby(babyid);
			userinfo = baby.getBabyName() + "的" + userinfo;
		}
		tv_leave_user.setText(userinfo);

		// Both times start at the current minute, so an untouched form submits equal start and end
		// times.
		String now = getDateFormat(System.currentTimeMillis());
		Calendar maxCal = Calendar.getInstance();
		maxCal.add(Calendar.YEAR, 1);
		// Both pickers accept times from a fixed lower bound up to exactly one year after the
		// screen was rendered.
		String maxDate = getDateFormat(maxCal.getTimeInMillis());
		tv_leave_start.setText(now);
		tv_leave_end.setText(now);

		// The handler writes the picked string straight into the TextView; that text is the only
		// store of the start time and is read back on submit.
		date_picker1 = new ZuvDatePicker(this, new ZuvDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				tv_leave_start.setText(time);
			}
		}, "2016-01-01 00:00", maxDate);
		date_picker1.showSpecificTime(true);
		date_picker1.setIsLoop(true);

		date_picker2 = new ZuvDatePicker(this, new ZuvDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				tv_leave_end.setText(time);
			}
		}, "2016-01-01 00:00", maxDate);
		date_picker2.showSpecificTime(true);
		date_picker2.setIsLoop(true);

		// Matches the initial leaveType of 1.
		tv_leave_type.setText("事假");
	}

	@Override
	public void post() {
		logger.info("post");

		setCenterTitle("请假");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
	}

	private void procSubmitLeaveCase() {

		String reason = et_leave_reason.getText().toString();
		String s_startdate = tv_leave_start.getText().toString();
		String s_enddate = tv_leave_end.getText().toString();

		logger.info("reason=" + reason + ",start=" + s_startdate + ",end" + s_enddate);

		// Only type 1 requires a reason; a type 2 request may go out with an empty one.
		if (StringUtils.IsEmpty(reason) && leaveType == 1) {
			Toast.makeText(getApplicationContext(), "请填写请假原因", Toast.LENGTH_SHORT).show();
			return;
		}

		// Without a user or a nonzero student id the request is dropped with no message, since the
		// URL is built from that id.
		if (m_user == null || m_user.getLastStudentId() == 0)
			return;

		SmartParams params = new SmartParams();
		// Times go out as epoch milliseconds parsed in the device's default time zone; empty text
		// becomes 0.
		params.put("starttime", getStamp(s_startdate));
		params.put("endtime", getStamp(s_enddate));
		params.put("leavetype", leaveType);
		if (leaveType == 2) {
			params.put("diseaseid", diseaseType);
		}
		// Sends an empty string rather than leaving the key out.
		params.put("reason", StringUtils.NotEmpty(reason) ? reason : "");

		String url = m_application.getApisServerURL() + "/nsm/leaves" + "/students/" + m_user.getLastStudentId();

		m_smartclient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onSuccess(final int statusCode, final Result result) {

				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();

				// Broadcast on the default EventBus so subscribers to EventNotifyUI hear of the
				// new request before this screen closes.
				EventBus.getDefault().post(new EventNotifyUI("提交成功"));

				DiscoverLeaveCaseSubmitActivity.this.finish();

			}

			@Override
			public void onFailure(final int statusCode, final String message) {

				logger.error("SubmitLeaveCase failure : " + statusCode + "," + message);

				Toast.makeText(getApplicationContext(), "提交失败:" + message, Toast.LENGTH_LONG).show();

				// token rejected
				if ((statusCode == 1006) || (statusCode == 4)) {

					DiscoverLeaveCaseSubmitActivity.this.tokenInvalid();

				}

			}

		}, Result.class);

	}

	/**
	 * Shared by the four form rows, the submit button, both buttons of the leave type dialog and
	 * the title bar. The dialog buttons reach it only after showLeaveTypeDialog attaches it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.ll_leave_start:
				// The picker opens on the text currently shown, so it reopens at the last chosen
				// time.
				date_picker1.show(tv_leave_start.getText().toString());
				break;

			case R.id.ll_leave_type:
				showLeaveTypeDialog();
				break;

			case R.id.ll_leave_disease:
				// No dialog opens until the disease list request succeeds.
				getDiseaseList();
				break;

			case R.id.ll_leave_end:
				date_picker2.show(tv_leave_end.getText().toString());
				break;

			case R.id.bt_leave_submit:
				procSubmitLeaveCase();
				break;

			/** Dialog选择 */
			case R.id.bt_type_thing:
				leaveType = 1;
				tv_leave_type.setText("事假");
				// customLeaveTypeDialog is the dialog most recently built by showLeaveTypeDialog,
				// which holds these buttons.
				customLeaveTypeDialog.cancel();
				ll_leave_show.setVisibility(View.GONE);
				break;

			case R.id.bt_type_disease:
				leaveType = 2;
				tv_leave_type.setText("病假");
				customLeaveTypeDialog.cancel();
				ll_leave_show.setVisibility(View.VISIBLE);
				// Picking this type again discards an earlier disease choice and resets both the
				// id and the label to the default entry.
				diseaseType = 1;
				tv_leave_disease.setText("其它");
				break;
			/** Dialog选择End */

			case R.id.main_title_bar_left_txt:
				DiscoverLeaveCaseSubmitActivity.this.finish();
				break;

			default:
				break;
			}

		}

	};

	private void getDiseaseList() {
		SmartParams params = new SmartParams();
		// A single page of up to 1000 entries is requested; entries beyond that are not fetched.
		params.put("type", 1);
		params.put("pagenum", 0);
		params.put("pagesize", 1000);
		String url = m_application.getApisServerURL() + "/sysadmin/disease";

		m_smartclient.get(url, params, new SmartCallback<NsmLeaveDisease>() {

			@Override
			public void onSuccess(int statusCode, NsmLeaveDisease result) {
				// A null result or null data shows nothing and gives no message.
				if (result != null && result.getData() != null) {
					List<Disease> diseaseList = result.getData().getDiseaselist();
					showDiseaseTypeDialog(diseaseList);
				}

			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("GetDiseaseList failure : " + statusCode + "," + message);
				// The toast is shown on whichever activity ViewStack reports as current.
				Toast.makeText(ViewStack.instance().currentActivity(), message, Toast.LENGTH_SHORT).show();
				// token rejected
				if ((statusCode == 1006) || (statusCode == 4)) {
					tokenInvalid();
				}
			}

		}, NsmLeaveDisease.class);

	}

	private void showLeaveTypeDialog() {
		// A new dialog is built on every tap and stored in the field so the shared listener can
		// cancel it.
		customLeaveTypeDialog = new CustomDialog(this, R.style.cDialog);
		customLeaveTypeDialog.setContentView(R.layout.dialog_leave_type);

		bt_type_disease = (Button) customLeaveTypeDialog.findViewById(R.id.bt_type_disease);
		bt_type_thing = (Button) customLeaveTypeDialog.findViewById(R.id.bt_type_thing);

		bt_type_disease.setOnClickListener(listener);
		bt_type_thing.setOnClickListener(listener);

		customLeaveTypeDialog.show();
	}

	private void showDiseaseTypeDialog(List<Disease> diseaseList) {
		customDiseaseTypeDialog = new CustomDialog(this, R.style.cDialog);
		customDiseaseTypeDialog.setContentView(R.layout.dialog_disease_type);

		lv_disease_type = (ListView) customDiseaseTypeDialog.findViewById(R.id.lv_disease_type);
		// 设置适配器
		ZuvAdapter<Disease> adapter = new ZuvAdapter<Disease>(DiscoverLeaveCaseSubmitActivity.this, diseaseList, R.layout.item_disease_type) {
			@Override
			public void convert(ZuvViewHolder helper, Disease item, int position) {
				helper.setText(R.id.tv_disease_type, item.getName());
			}
		};

		lv_disease_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the Disease back from the adapter by its position.
				Object object = parent.getItemAtPosition(position);
				if (object != null) {
					Disease disease = (Disease) object;
					// The server id replaces the default 1 and is what the submit request sends as
					// diseaseid.
					diseaseType = disease.getId();
					tv_leave_disease.setText(disease.getName());
					tv_leave_disease.setTextColor(ContextCompat.getColor(DiscoverLeaveCaseSubmitActivity.this, R.color.text_color_2));
					customDiseaseTypeDialog.cancel();
				}
			}
		});

		lv_disease_type.setAdapter(adapter);
		customDiseaseTypeDialog.show();
	}

	private String getDateFormat(long date) {

		String s;
		{
			// Zero or negative millis yield an empty string instead of a formatted date.
			if (date <= 0) {
				s = "";
			} else {
				// Uses the same pattern as getStamp and the pickers, so a value survives the round
				// trip to the minute. For example, formatting a time of 10:15:42 gives "10:15",
				// which getStamp reads back as 10:15:00, dropping the seconds.
				String pattern = "yyyy-MM-dd HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
				s = sdf.format(new Date(date));
			}
		}
		return s;
	}

	private long getStamp(String date) {

		long time;
		{
			// Null or blank text maps to 0 instead of being parsed.
			if (date == null || date.trim().length() == 0) {
				time = 0;
			} else {
				String pattern = "yyyy-MM-dd HH:mm";
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINESE);
				// Parsing starts at index 0 of the text and uses the default time zone, as
				// getDateFormat does.
				time = sdf.parse(date, new ParsePosition(0)).getTime();
			}
		}
		return time;
	}

}
