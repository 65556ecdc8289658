/*
 * Shows one day's teaching plan for a class inside a strip of seven day cells, fetching that day's
 * entries from the server and listing them. prev reads the optional focus date and week number
 * from the intent and creates the adapter, which find then attaches to the list view, so prev must
 * come first. bind wires a single Listener to the back button, the button that opens
 * InfoWeekHistoryActivity, the seven day cells and the pull-to-refresh list. rend builds the week
 * from the focus date or from today, tags each cell with its date, highlights the opening day and
 * starts a load; taps and pulls then update the shared time field and call loadDatas, which runs
 * one request at a time and defers any load asked for meanwhile.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.InfoCurrsAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoCurrItem;
import cn.selrilia.android.easyhome.family.response.NsmCurrToday;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoCurrTodayActivity extends UBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(InfoCurrTodayActivity.class);
	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private User m_user;
	private List<InfoCurrItem> items;
	private InfoCurrsAdapter adapter;
	private View ll_left;
	private TextView tv_title;
	private ImageView main_title_bar_right_btn;
	private View ll_sunday, ll_monday, ll_tuesday, ll_wednesday, ll_thursday,ll_friday, ll_saturday;
	private TextView tv_sunday_week, tv_monday_week, tv_tuesday_week, tv_wednesday_week, tv_thursday_week,tv_friday_week, tv_saturday_week;
	private TextView tv_sunday_day, tv_monday_day, tv_tuesday_day, tv_wednesday_day, tv_thursday_day,tv_friday_day, tv_saturday_day;
	private TextView tv_date;
	private XListView lv_today;
	private TextView tv_nocontent;
	/**
	 * Epoch milliseconds of the day to open on, taken from the intent. It is 0 when the extra or
	 * the intent is absent, and then rend uses the current time and the current-week title.
	 */
	private long focuseDate;
	/**
	 * Week number shown in the title as 第N周, used only when focuseDate is positive.
	 */
	private int weekOrder = 0;
	/**
	 * Milliseconds of the selected day. It is the only date value sent in the request, and
	 * getTodayCurrs refuses to run while it is 0 or less.
	 */
	private long time;
	/**
	 * Set from DateUtil in rend and from a cell tag on each tap; they go into the cell tags and
	 * log lines but not into the request.
	 */
	private int year, week, dayOfWeek;
	private String title = "";
	/**
	 * isLoading stays true from the moment loadDatas issues a request until either callback runs.
	 * reloadPending records that another load was asked for in that window; because it is a
	 * boolean, several such calls collapse into one later load.
	 */
	private boolean isLoading = false;
	private boolean reloadPending = false;
	/**
	 * Day indices equal Calendar.DAY_OF_WEEK minus one, so Sunday is 0 and Saturday is 6. For
	 * example, Calendar.WEDNESDAY (4) gives 3, which is WEEK_WEDNESDAY; switchWeekDay switches on
	 * these values.
	 */
	private static final int WEEK_SUNDAY = 0;
	private static final int WEEK_MONDAY = 1;
	private static final int WEEK_TUESDAY = 2;
	private static final int WEEK_WEDNESDAY = 3;
	private static final int WEEK_THURSDAY = 4;
	private static final int WEEK_FRIDAY = 5;
	private static final int WEEK_SATURDAY = 6;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_today_list);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras default to 0, meaning the current week with no week number.
			focuseDate = intent.getLongExtra("focuseDate", 0);
			weekOrder = intent.getIntExtra("weekOrder", 0);
		}
		logger.info("focuseDate=" + focuseDate + ",weekOrder=" + weekOrder);

		// The adapter is built on this list here so that find can hand it to the list view.
		items = new ArrayList<InfoCurrItem>();
		adapter = new InfoCurrsAdapter(this, items);

		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();
		m_smartclient = new SmartClient(m_application);
	}

	@Override
	public void find() {
		ll_left = findViewById(R.id.ll_left);
		tv_title = (TextView) findViewById(R.id.main_title_bar_left_txt2);
		main_title_bar_right_btn = (ImageView) findViewById(R.id.main_title_bar_right_btn);
		ll_sunday = findViewById(R.id.ll_sunday);
		ll_monday = findViewById(R.id.ll_monday);
		ll_tuesday = findViewById(R.id.ll_tuesday);
		ll_wednesday = findViewById(R.id.ll_wednesday);
		ll_thursday = findViewById(R.id.ll_thursday);
		ll_friday = findViewById(R.id.ll_friday);
		ll_saturday = findViewById(R.id.ll_saturday);
		// Every day cell uses the same two child ids, so each lookup is made inside its own cell;
		// a lookup on the activity would return the first match only.
		tv_sunday_week = (TextView) ll_sunday.findViewById(R.id.tv_week_day);
		tv_sunday_day = (TextView) ll_sunday.findViewById(R.id.tv_month_day);
		tv_monday_week = (TextView) ll_monday.findViewById(R.id.tv_week_day);
		tv_monday_day = (TextView) ll_monday.findViewById(R.id.tv_month_day);
		tv_tuesday_week = (TextView) ll_tuesday.findViewById(R.id.tv_week_day);
		tv_tuesday_day = (TextView) ll_tuesday.findViewById(R.id.tv_month_day);
		tv_wednesday_week = (TextView) ll_wednesday.findViewById(R.id.tv_week_day);
		tv_wednesday_day = (TextView) ll_wednesday.findViewById(R.id.tv_month_day);
		tv_thursday_week = (TextView) ll_thursday.findViewById(R.id.tv_week_day);
		tv_thursday_day = (TextView) ll_thursday.findViewById(R.id.tv_month_day);
		tv_friday_week = (TextView) ll_friday.findViewById(R.id.tv_week_day);
		tv_friday_day = (TextView) ll_friday.findViewById(R.id.tv_month_day);
		tv_saturday_week = (TextView) ll_saturday.findViewById(R.id.tv_week_day);
		tv_saturday_day = (TextView) ll_saturday.findViewById(R.id.tv_month_day);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		// ListView
		lv_today = (XListView) findViewById(R.id.lv_today);
		// Relies on prev having already created adapter.
		lv_today.setAdapter(adapter);
		tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);;
	}

	private Listener listener = new Listener();

	@Override
	public void bind() {
		// One Listener serves every button and cell and tells them apart by view id in onClick.
		ll_left.setOnClickListener(listener);
		main_title_bar_right_btn.setOnClickListener(listener);
		ll_monday.setOnClickListener(listener);
		ll_tuesday.setOnClickListener(listener);
		ll_wednesday.setOnClickListener(listener);
		ll_thursday.setOnClickListener(listener);
		ll_friday.setOnClickListener(listener);
		ll_saturday.setOnClickListener(listener);
		ll_sunday.setOnClickListener(listener);

		// XListView
		lv_today.setXListViewListener(listener);
		// Pull-up loading stays off, which is why onLoadMore is empty; pull-down refresh reloads
		// the selected day.
		lv_today.setPullLoadEnable(false);
		lv_today.setPullRefreshEnable(true);
	}

	@Override
	public void post() {
		
	}

	@Override
	public void rend() {
		// Empties the list before the week is rebuilt, so entries from an earlier day are not
		// shown while the new request runs.
		adapter.clearItems();
		adapter.notifyDataSetChanged();

		// The calendar starts at now and is moved to focuseDate only when that value is positive.
		Calendar calendar=Calendar.getInstance(Locale.CHINESE);

		if(focuseDate>0){
			calendar.setTime(new Date(focuseDate));
			title="第"+weekOrder+"周";
		}else{
			title="本周";
		}
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting one matches the
		// WEEK_ constants, so a Friday (6) highlights WEEK_FRIDAY (5).
		int week_day=calendar.get(Calendar.DAY_OF_WEEK)-1;
		String date=DateUtil.formateDate(calendar.getTimeInMillis(), "MM月dd日");
		switchWeekDay(date,week_day);

		// time becomes the opening day itself, so the first load fetches that day.
		time = calendar.getTimeInMillis();
		year=DateUtil.getYear(calendar);
		week=DateUtil.getWeekOfYear(calendar);
		dayOfWeek=DateUtil.getDayOfWeek(calendar);
		logger.info(year+","+week+","+dayOfWeek);

		// The first array supplies the tag dates and the second the text shown under each weekday.
		// Below, both are read with Monday at index 0 and Sunday at index 6.
		List<String[]> list=DateUtil.getWeekDateByCalendar(calendar);
		String[] dates=list.get(0);
		String[] solDates=list.get(1);
		
		// tag format: date,year,week,dayOfWeek
		ll_monday.setTag(dates[0]+","+year+","+week+",1");
		tv_monday_week.setText(R.string.info_title_monday);
		tv_monday_day.setText(solDates[0]);

		ll_tuesday.setTag(dates[1]+","+year+","+week+",2");
		tv_tuesday_week.setText(R.string.info_title_tuesday);
		tv_tuesday_day.setText(solDates[1]);

		ll_wednesday.setTag(dates[2]+","+year+","+week+",3");
		tv_wednesday_week.setText(R.string.info_title_wednesday);
		tv_wednesday_day.setText(solDates[2]);

		ll_thursday.setTag(dates[3]+","+year+","+week+",4");
		tv_thursday_week.setText(R.string.info_title_thursday);
		tv_thursday_day.setText(solDates[3]);

		ll_friday.setTag(dates[4]+","+year+","+week+",5");
		tv_friday_week.setText(R.string.info_title_friday);
		tv_friday_day.setText(solDates[4]);

		ll_saturday.setTag(dates[5]+","+year+","+week+",6");
		tv_saturday_week.setText(R.string.info_title_saturday);
		tv_saturday_day.setText(solDates[5]);

		ll_sunday.setTag(dates[6]+","+year+","+week+",7");
		tv_sunday_week.setText(R.string.info_title_sunday);
		tv_sunday_day.setText(solDates[6]);

		tv_title.setText(title);
		
		// Loads the day that time now holds.
		loadDatas();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	/**
	 * Handles cell taps and list pulls. onClick applies the tapped cell's tag to time and the date
	 * fields before it branches on view id, so each day case uses the tapped day.
	 */
	class Listener implements android.view.View.OnClickListener,
			XListView.IXListViewListener {

		@Override
		public void onClick(View v) {
			// The day cells get their tags in rend. A view with no tag skips the parsing and keeps
			// the current time.
			String date=(String) v.getTag();
			logger.info("选择的日期为："+date);
			if(date!=null){
				try {
					// DateFormat.parse(String) stops where the pattern ends, so the trailing year,
					// week and day fields raise no error. If parsing fails, the error is logged
					// and time keeps its previous value, so the label and the request both refer
					// to the previously selected day.
					time = new SimpleDateFormat("yyyy年MM月dd日",
							Locale.CHINESE).parse(date).getTime();
					logger.info("time=" + time);
				} catch (ParseException e) {
					logger.error(e.getMessage(), e);
				}

				// Reads fields 1 to 3 of the tag. A tag with fewer than four comma-separated
				// fields, or with a non-numeric field, throws here.
				String[] d_w_dw=date.split(",");
				year=Integer.parseInt(d_w_dw[1]);
				week=Integer.parseInt(d_w_dw[2]);
				dayOfWeek=Integer.parseInt(d_w_dw[3]);
				logger.info(year+","+week+","+dayOfWeek);
			}
			// Formatted after the tag has been applied, so the label shows the tapped day's month
			// and day.
			String showDate=DateUtil.formateDate(time, "MM月dd日");
			
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.main_title_bar_right_btn:
				// Opens the week history screen with the extra form set to 1 and finishes this
				// activity, so going back from there does not return here.
				Intent intent =new Intent(InfoCurrTodayActivity.this,InfoWeekHistoryActivity.class);
				intent.putExtra("form", 1);
				startActivity(intent);
				finish();
				break;
			// Each day case highlights its own cell and loads the day that time now holds. The
			// constant passed must belong to the same cell, or the highlight and the loaded day
			// will disagree.
			case R.id.ll_monday:
				switchWeekDay(showDate,WEEK_MONDAY);
				loadDatas();
				break;
			case R.id.ll_tuesday:
				switchWeekDay(showDate,WEEK_TUESDAY);
				loadDatas();
				break;
			case R.id.ll_wednesday:
				switchWeekDay(showDate,WEEK_WEDNESDAY);
				loadDatas();
				break;
			case R.id.ll_thursday:
				switchWeekDay(showDate,WEEK_THURSDAY);
				loadDatas();
				break;
			case R.id.ll_friday:
				switchWeekDay(showDate,WEEK_FRIDAY);
				loadDatas();
				break;
			case R.id.ll_saturday:
				switchWeekDay(showDate,WEEK_SATURDAY);
				loadDatas();
				break;
			case R.id.ll_sunday:
				switchWeekDay(showDate,WEEK_SUNDAY);
				loadDatas();
				break;
			}
		}

		/**
		 * Clears the adapter's list and reloads the same day, because the request reuses the
		 * current time.
		 */
		@Override
		public void onRefresh() {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
			loadDatas();
		}

		/**
		 * Left empty because bind turns pull-up loading off.
		 */
		@Override
		public void onLoadMore() {
			
		}
	}

	/**
	 * Only one request runs at a time; isLoading is cleared in both callbacks, and a load asked for
	 * meanwhile runs then. The list's refresh and load-more indicators are stopped either way.
	 */
	private void loadDatas() {
		// A request starts only when none is running. Otherwise the call only marks a pending
		// reload, which the running request's callback then starts.
		if(!isLoading){
			logger.info("加载"+year+"年第"+week+"周第"+dayOfWeek+"天的数据");
			isLoading=true;
			getTodayCurrs();
		}else{
			reloadPending=true;
		}
		// These run on both branches, right after a request is issued, so the pull-down header
		// closes before the response arrives. The refresh label gets the current time formatted as
		// yyyy-MM-dd HH:mm:ss.
		lv_today.stopLoadMore();
		lv_today.stopRefresh();
		lv_today.setRefreshTime(DateUtil.formateDate(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Starts the deferred load if one was asked for and returns whether it did. Callers must clear
	 * isLoading first; otherwise loadDatas would only set reloadPending again and nothing would
	 * start the load.
	 */
	private boolean reloadIfPending() {
		if (!reloadPending) {
			return false;
		}
		// Cleared before loadDatas so the new request begins with no pending load of its own.
		reloadPending = false;
		loadDatas();
		return true;
	}

	/**
	 * Gives the chosen cell the icon_curri_plan background and red text, and resets the other six
	 * to no background and white text. It then shows the given date, a tab and the weekday name in
	 * tv_date: for example, 03月05日 with WEEK_WEDNESDAY shows 03月05日, a tab, then 周三. A value
	 * outside 0 to 6 changes no cell and shows only the date and the tab.
	 */
	private void switchWeekDay(String date,int curr_week_day) {
		StringBuffer sb = new StringBuffer();
		sb.append(date+"\t");
		int focuseColor=Color.RED;
		int unfocuseColor=Color.WHITE;
		switch (curr_week_day) {
		case WEEK_MONDAY:
			sb.append("周一");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_monday_week.setTextColor(focuseColor);
			tv_monday_day.setTextColor(focuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);

			break;
		case WEEK_TUESDAY:
			sb.append("周二");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_tuesday_week.setTextColor(focuseColor);
			tv_tuesday_day.setTextColor(focuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);

			break;
		case WEEK_WEDNESDAY:
			sb.append("周三");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_wednesday_week.setTextColor(focuseColor);
			tv_wednesday_day.setTextColor(focuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);

			break;
		case WEEK_THURSDAY:
			sb.append("周四");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_thursday_week.setTextColor(focuseColor);
			tv_thursday_day.setTextColor(focuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);			
			
			break;
		case WEEK_FRIDAY:
			sb.append("周五");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_friday_week.setTextColor(focuseColor);
			tv_friday_day.setTextColor(focuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);

			break;
		case WEEK_SATURDAY:
			sb.append("周六");
			ll_sunday.setBackgroundDrawable(null);
			tv_sunday_week.setTextColor(unfocuseColor);
			tv_sunday_day.setTextColor(unfocuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_saturday_week.setTextColor(focuseColor);
			tv_saturday_day.setTextColor(focuseColor);

			ll_sunday.setBackgroundDrawable(null);
			ll_monday.setBackgroundDrawable(null);
			ll_tuesday.setBackgroundDrawable(null);
			ll_wednesday.setBackgroundDrawable(null);
			ll_thursday.setBackgroundDrawable(null);
			ll_friday.setBackgroundDrawable(null);
			ll_saturday.setBackgroundResource(R.drawable.icon_curri_plan);

			break;
		case WEEK_SUNDAY:
			sb.append("周日");
			ll_sunday.setBackgroundResource(R.drawable.icon_curri_plan);
			tv_sunday_week.setTextColor(focuseColor);
			tv_sunday_day.setTextColor(focuseColor);

			ll_monday.setBackgroundDrawable(null);
			tv_monday_week.setTextColor(unfocuseColor);
			tv_monday_day.setTextColor(unfocuseColor);

			ll_tuesday.setBackgroundDrawable(null);
			tv_tuesday_week.setTextColor(unfocuseColor);
			tv_tuesday_day.setTextColor(unfocuseColor);

			ll_wednesday.setBackgroundDrawable(null);
			tv_wednesday_week.setTextColor(unfocuseColor);
			tv_wednesday_day.setTextColor(unfocuseColor);

			ll_thursday.setBackgroundDrawable(null);
			tv_thursday_week.setTextColor(unfocuseColor);
			tv_thursday_day.setTextColor(unfocuseColor);

			ll_friday.setBackgroundDrawable(null);
			tv_friday_week.setTextColor(unfocuseColor);
			tv_friday_day.setTextColor(unfocuseColor);

			ll_saturday.setBackgroundDrawable(null);
			tv_saturday_week.setTextColor(unfocuseColor);
			tv_saturday_day.setTextColor(unfocuseColor);

			break;
		}
		tv_date.setText(sb.toString());
	}

	/**
	 * Requests the teaching-plan entries for the day in time and fills the list. It sends the
	 * request only when there is a user whose last school and class ids are positive and time is
	 * positive; otherwise it shows a short toast and sends nothing.
	 */
	private void getTodayCurrs() {
		if (m_user != null && m_user.getLastSchoolId() > 0 && m_user.getLastClassId() > 0 && time > 0 ) {
			UIProgressUtil.showProgress(this, true);
			long schoolId = m_application.getUser_2().getLastSchoolId();
			long classId = m_application.getUser_2().getLastClassId();
			
			// The request is a GET to the APIs server path /nsm/schools/{schoolId}/teachplans/days
			// with classid, time in milliseconds and viewtype dayofweek. The response body is
			// parsed into NsmCurrToday.
			String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolId + "/teachplans/days";
			
			SmartParams params = new SmartParams();
			params.put("classid", classId);
			params.put("time", time);
			params.put("viewtype", "dayofweek");

			m_smartclient.get(url, params, new SmartCallback<NsmCurrToday>() {

				// On failure, the empty-state text replaces the list, isLoading is cleared and any
				// pending reload runs. Status codes 1006 and 4 also go to the inherited
				// tokenInvalid.
				@Override
				public void onFailure(int statusCode, String errmsg) {
					UIProgressUtil.cancelProgress();
					tv_nocontent.setVisibility(View.VISIBLE);
					lv_today.setVisibility(View.GONE);
					isLoading=false;
					if(statusCode==1006 ||statusCode==4){
						tokenInvalid();
					}
					reloadIfPending();
				}

				@Override
				public void onSuccess(int statusCode, NsmCurrToday result) {
					UIProgressUtil.cancelProgress();
					isLoading=false;
					// A load requested while this one ran means this result is dropped in favour
					// of the newer request, which sends the value of time as it is now.
					if(reloadIfPending()){
						return;
					}
					// The list is shown only for a result with data and a non-empty plan list. A
					// null result or null data falls to the empty-state branch.
					if(result!=null&&result.getData()!=null&&!result.getData().getTeachplans().isEmpty()){
						tv_nocontent.setVisibility(View.GONE);
						lv_today.setVisibility(View.VISIBLE);
						// The list is cleared here, on success, so after a tap the previous day's
						// entries stay on screen until the new ones arrive.
						adapter.clearItems();
						List<NsmCurrToday.Item> currs=result.getData().getTeachplans();
						for (NsmCurrToday.Item item:currs) {
							// Copies each server item, field by field, into an InfoCurrItem for
							// the adapter.
							InfoCurrItem curr=new InfoCurrItem();
							curr.setStartTime(item.getStarttime());
							curr.setEndTime(item.getEndtime());
							curr.setActivityName(item.getActivity());
							curr.setSubjName(item.getSubjectname());
							curr.setSubjChapter(item.getBookchapter());
							curr.setRemarks(item.getRemarks());
							adapter.addItem(curr);
						}
						adapter.notifyDataSetChanged();
					}else{
						tv_nocontent.setVisibility(View.VISIBLE);
						lv_today.setVisibility(View.GONE);
					}
				}
			}, NsmCurrToday.class);
		} else {
			Toast.makeText(this, "参数不合法", Toast.LENGTH_SHORT).show();
		}
	}
}
