/*
 * Shows a school's meals for one chosen day and lets the user switch among the seven days of that
 * day's week. prev reads the focused date and week number from the launching intent and builds the
 * adapter. find looks up the views and attaches that adapter, and bind wires one shared Listener.
 * rend then fills the week strip, highlights the start day and starts the first load. Each day
 * view carries a comma-separated tag that onClick parses back into time, year, week and dayOfWeek
 * before switchWeekDay repaints the strip and loadDatas fetches. getTodayReps sends time to the
 * server and turns the reply's dinings into adapter rows, while isLoading and reloadPending,
 * shared with its callbacks, keep one request in flight at a time.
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
import cn.selrilia.android.easyhome.family.adapter.InfoRepsAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoRepImageItem;
import cn.selrilia.android.easyhome.family.persist.InfoRepsItem;
import cn.selrilia.android.easyhome.family.response.NsmRepsToday;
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

/**
 * 今日食谱
 */
public class InfoRepTodayActivity extends UBaseActivity {

	private static final Logger logger = LoggerFactory
			.getLogger(InfoRepTodayActivity.class);

	/**
	 * These equal Calendar.DAY_OF_WEEK minus one, as computed in rend: Sunday 1 becomes 0 and
	 * Saturday 7 becomes 6. They index switchWeekDay only; the day number stored in the view tags
	 * instead runs from 1 for Monday to 7 for Sunday.
	 */
	private static final int WEEK_SUNDAY = 0;
	private static final int WEEK_MONDAY = 1;
	private static final int WEEK_TUESDAY = 2;
	private static final int WEEK_WEDNESDAY = 3;
	private static final int WEEK_THURSDAY = 4;
	private static final int WEEK_FRIDAY = 5;
	private static final int WEEK_SATURDAY = 6;

	private View ll_left;
	private TextView tv_title;
	private ImageView main_title_bar_right_btn;

	/**
	 * Each day view has the same two child ids, tv_week_day and tv_month_day, so these pairs are
	 * told apart only by the parent view they were found under.
	 */
	private TextView tv_sunday_week;
	private TextView tv_sunday_day;
	private TextView tv_monday_week;
	private TextView tv_monday_day;

	private TextView tv_tuesday_week;
	private TextView tv_tuesday_day;
	private TextView tv_wednesday_week;
	private TextView tv_wednesday_day;
	private TextView tv_thursday_week;
	private TextView tv_thursday_day;
	private TextView tv_friday_week;
	private TextView tv_friday_day;
	private TextView tv_saturday_week;
	private TextView tv_saturday_day;
	private TextView tv_date;

	private XListView lv_today;
	private TextView tv_nocontent;

	private View ll_sunday;
	private View ll_monday;
	private View ll_tuesday;
	private View ll_wednesday;
	private View ll_thursday;
	private View ll_friday;
	private View ll_saturday;

	/**
	 * Shown only in the title, and only when a focused date was passed.
	 */
	private int weekOrder = 0;// 第几周
	private String title = "";// 标题显示的周内容
	/**
	 * 0, which is also the value when the extra is absent, makes rend start from the current date
	 * and title the strip 本周.
	 */
	private long focuseDate;// 从上个界面传来的选择的某天的日期
	/**
	 * Millisecond timestamp of the selected day and the only value sent in the request; if a tag
	 * fails to parse it keeps the previous day's value.
	 */
	private long time;// 点击的某天的日期
	private int year;// yyyy
	private int week;// 周数
	/**
	 * Set first from DateUtil in rend, then overwritten from the clicked view's tag, where it runs
	 * 1 for Monday to 7 for Sunday.
	 */
	private int dayOfWeek;// 周几

	private InfoRepsAdapter adapter;
	private List<InfoRepsItem> items;
	/**
	 * Set by loadDatas when a request starts and cleared by whichever callback answers it.
	 */
	private boolean isLoading = false;
	/**
	 * Set when a load is asked for during a running request; the callback that sees it clears it
	 * and fetches again for the current selection.
	 */
	private boolean reloadPending = false;

	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	private User m_user;
	private Listener listener = new Listener();

	/**
	 * Absent extras default to 0, which rend treats as the current week. The adapter must exist
	 * before find runs, because find attaches it to lv_today.
	 */
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_reps_list);
		m_application = (MyKidApplication) this.getApplication();
		m_user = m_application.getUser_2();
		m_smartclient = new SmartClient(m_application);
		Intent intent = getIntent();
		if (intent != null) {
			focuseDate = intent.getLongExtra("focuseDate", 0);
			weekOrder = intent.getIntExtra("weekOrder", 0);

		}
		logger.info("focuseDate=" + focuseDate + ",weekOrder=" + weekOrder);

		items = new ArrayList<InfoRepsItem>();
		adapter = new InfoRepsAdapter(this, m_application, items, 4);
	}

	/**
	 * Every clickable view and the list report to the single Listener, which dispatches on view
	 * id. Load-more is disabled and only pull-to-refresh is active, which matches the empty
	 * onLoadMore.
	 */
	@Override
	public void bind() {
		ll_left.setOnClickListener(listener);
		main_title_bar_right_btn.setOnClickListener(listener);

		ll_monday.setOnClickListener(listener);
		ll_tuesday.setOnClickListener(listener);
		ll_wednesday.setOnClickListener(listener);
		ll_thursday.setOnClickListener(listener);
		ll_friday.setOnClickListener(listener);
		ll_saturday.setOnClickListener(listener);
		ll_sunday.setOnClickListener(listener);

		lv_today.setXListViewListener(listener);
		lv_today.setPullLoadEnable(false);
		lv_today.setPullRefreshEnable(true);

	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	/**
	 * Day labels are looked up under their parent day view rather than the activity, because all
	 * seven views reuse the same child ids.
	 */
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

		tv_sunday_week = (TextView) ll_sunday.findViewById(R.id.tv_week_day);
		tv_sunday_day = (TextView) ll_sunday.findViewById(R.id.tv_month_day);

		tv_monday_week = (TextView) ll_monday.findViewById(R.id.tv_week_day);
		tv_monday_day = (TextView) ll_monday.findViewById(R.id.tv_month_day);

		tv_tuesday_week = (TextView) ll_tuesday.findViewById(R.id.tv_week_day);
		tv_tuesday_day = (TextView) ll_tuesday.findViewById(R.id.tv_month_day);

		tv_wednesday_week = (TextView) ll_wednesday
				.findViewById(R.id.tv_week_day);
		tv_wednesday_day = (TextView) ll_wednesday
				.findViewById(R.id.tv_month_day);

		tv_thursday_week = (TextView) ll_thursday
				.findViewById(R.id.tv_week_day);
		tv_thursday_day = (TextView) ll_thursday
				.findViewById(R.id.tv_month_day);

		tv_friday_week = (TextView) ll_friday.findViewById(R.id.tv_week_day);
		tv_friday_day = (TextView) ll_friday.findViewById(R.id.tv_month_day);

		tv_saturday_week = (TextView) ll_saturday
				.findViewById(R.id.tv_week_day);
		tv_saturday_day = (TextView) ll_saturday
				.findViewById(R.id.tv_month_day);

		tv_date = (TextView) findViewById(R.id.tv_date);

		lv_today = (XListView) findViewById(R.id.lv_today);
		// Relies on prev having already created the adapter.
		lv_today.setAdapter(adapter);
		tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
		// Clears rows from any earlier render before the new week is filled in.
		adapter.clearItems();
		adapter.notifyDataSetChanged();

		// Without a focused date the calendar stays at the current time, so the strip shows the
		// current week.
		Calendar calendar = Calendar.getInstance(Locale.CHINESE);
		if (focuseDate > 0) {
			calendar.setTime(new Date(focuseDate));
			title = "第" + weekOrder + "周";
		} else {
			title = "本周";
		}
		// DAY_OF_WEEK counts Sunday as 1, so subtracting one yields the WEEK_ constants: a
		// Wednesday gives 4 - 1 = 3, which is WEEK_WEDNESDAY.
		int week_day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		String date = DateUtil.formateDate(calendar.getTimeInMillis(),
				"MM月dd日");
		switchWeekDay(date, week_day);

		time = calendar.getTimeInMillis();
		year = DateUtil.getYear(calendar);
		week = DateUtil.getWeekOfYear(calendar);
		dayOfWeek = DateUtil.getDayOfWeek(calendar);

		logger.info(year + "," + week + "," + dayOfWeek);

		// Index 0 holds the dates that go into the tags and index 1 the labels shown under each
		// day. Positions 0 to 6 are read as Monday to Sunday, so Sunday takes index 6.
		List<String[]> list = DateUtil.getWeekDateByCalendar(calendar);
		String[] dates = list.get(0);
		String[] solDates = list.get(1);

		// The tag layout is date,year,week,dayNumber with dayNumber 1 for Monday up to 7 for
		// Sunday. onClick splits it back, so a tag ending in ",10,3" selects week 10, day 3.
		ll_monday.setTag(dates[0] + "," + year + "," + week + ",1");
		tv_monday_week.setText(R.string.info_title_monday);
		tv_monday_day.setText(solDates[0]);

		ll_tuesday.setTag(dates[1] + "," + year + "," + week + ",2");
		tv_tuesday_week.setText(R.string.info_title_tuesday);
		tv_tuesday_day.setText(solDates[1]);

		ll_wednesday.setTag(dates[2] + "," + year + "," + week + ",3");
		tv_wednesday_week.setText(R.string.info_title_wednesday);
		tv_wednesday_day.setText(solDates[2]);

		ll_thursday.setTag(dates[3] + "," + year + "," + week + ",4");
		tv_thursday_week.setText(R.string.info_title_thursday);
		tv_thursday_day.setText(solDates[3]);

		ll_friday.setTag(dates[4] + "," + year + "," + week + ",5");
		tv_friday_week.setText(R.string.info_title_friday);
		tv_friday_day.setText(solDates[4]);

		ll_saturday.setTag(dates[5] + "," + year + "," + week + ",6");
		tv_saturday_week.setText(R.string.info_title_saturday);
		tv_saturday_day.setText(solDates[5]);

		ll_sunday.setTag(dates[6] + "," + year + "," + week + ",7");
		tv_sunday_week.setText(R.string.info_title_sunday);
		tv_sunday_day.setText(solDates[6]);

		tv_title.setText(title);

		// Fetches the start day that switchWeekDay highlighted above.
		loadDatas();
	}

	private void loadDatas() {
		// isLoading lets only one request run at a time. A tap or pull made while a request is
		// running changes the highlighted day and is fetched once that request returns. The
		// pull-to-refresh indicators are stopped either way.
		if (!isLoading) {
			logger.info("加载" + year + "年第" + week + "周第" + dayOfWeek + "天的数据");
			isLoading = true;
			// 根据year，week，dayOfWeek获取相应的数据并填充
			getTodayReps(year, week, dayOfWeek);
		} else {
			reloadPending = true;
		}
		// The indicators stop as soon as the request is issued or deferred, not when it answers,
		// so the pull header closes before the response arrives and the progress shown by
		// getTodayReps covers the wait.
		lv_today.stopLoadMore();
		lv_today.stopRefresh();
		lv_today.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(),
				"yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 切换选中的星期
	 * 
	 * @param date
	 *            显示的日期
	 * @param curr_week_day
	 *            周几，0为周日，1-6为周一至周六
	 */
	private void switchWeekDay(String date, int curr_week_day) {
		StringBuffer sb = new StringBuffer();
		// The label is the date, a tab, then the weekday name, so date text with WEEK_FRIDAY shows
		// that text followed by a tab and 周五.
		sb.append(date + "\t");
		int focuseColor = Color.RED;
		int unfocuseColor = Color.WHITE;
		// Every case sets all seven day views, so the old highlight is cleared without being
		// tracked. The chosen day gets the icon_curri_plan background and red text, and the others
		// lose their background and turn white. A value outside 0 to 6 matches no case and leaves
		// the strip unchanged.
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
	 * One handler serves the back area, the history button, the seven day views and
	 * pull-to-refresh.
	 */
	class Listener implements View.OnClickListener, XListView.IXListViewListener {
		@Override
		public void onClick(View v) {
			// Only the day views get tags, in rend, so the back area and history button see null
			// here and the selection stays as it was.
			String date = (String) v.getTag();
			logger.info("选择的日期为：" + date);
			if (date != null) {
				try {
					// DateFormat.parse(String) reads from the start of the text and ignores the
					// trailing ",year,week,n", so only the leading date has to match this pattern.
					// If parsing fails, time keeps its earlier value while year, week and
					// dayOfWeek are still updated below.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy年MM月dd日", Locale.CHINESE);
					time = format.parse(date).getTime();
					logger.info("time=" + time);
				} catch (ParseException e) {
					logger.error(e.getMessage(), e);
				}
				// Parts 1 to 3 are year, week and day number; a tag with fewer parts or
				// non-numeric parts would throw here.
				String[] d_w_dw = date.split(",");
				year = Integer.parseInt(d_w_dw[1]);
				week = Integer.parseInt(d_w_dw[2]);
				dayOfWeek = Integer.parseInt(d_w_dw[3]);
				logger.info(year + "," + week + "," + dayOfWeek);
			}
			// Computed before the switch so every day case shows the date just parsed from the
			// tag.
			String showDate = DateUtil.formateDate(time, "MM月dd日");
			switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			case R.id.main_title_bar_right_btn:
				Intent intent = new Intent(InfoRepTodayActivity.this,
						InfoWeekHistoryActivity.class);
				intent.putExtra("from", 2);
				startActivity(intent);
				// Finishing after starting the history screen replaces this screen rather than
				// stacking it.
				finish();
				break;
			case R.id.ll_monday:
				// The highlight is repainted first so it moves at once; if a request is already
				// running, loadDatas only marks a reload for this day.
				switchWeekDay(showDate, WEEK_MONDAY);
				loadDatas();
				break;
			case R.id.ll_tuesday:
				switchWeekDay(showDate, WEEK_TUESDAY);
				loadDatas();
				break;
			case R.id.ll_wednesday:
				switchWeekDay(showDate, WEEK_WEDNESDAY);
				loadDatas();
				break;
			case R.id.ll_thursday:
				switchWeekDay(showDate, WEEK_THURSDAY);
				loadDatas();
				break;
			case R.id.ll_friday:
				switchWeekDay(showDate, WEEK_FRIDAY);
				loadDatas();
				break;
			case R.id.ll_saturday:
				switchWeekDay(showDate, WEEK_SATURDAY);
				loadDatas();
				break;
			case R.id.ll_sunday:
				switchWeekDay(showDate, WEEK_SUNDAY);
				loadDatas();
				break;
			default:
				break;
			}
		}

		@Override
		public void onRefresh() {
			// Empties the rows and reloads the same selected day; unlike rend, it leaves the strip
			// and the title as they are.
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
			loadDatas();
		}

		@Override
		public void onLoadMore() {
		}
	}

	/*************************************************************
	 * 获取小家宝食谱
	 * 
	 * @param year
	 * @param week
	 * @param day
	 */
	private void getTodayReps(int year, int week, int day) {
		// A user, a positive school id and a positive time are all required; otherwise only a
		// toast is shown and nothing is sent.
		if (m_user != null && m_user.getLastSchoolId() > 0 && time > 0) {
			UIProgressUtil.showProgress(this, true);
			long schoolId = (long) m_application.getUser_2().getLastSchoolId();
			// The resulting path has the form /nsm/schools/{schoolId}/cooks/days under the API
			// server URL.
			String url = m_application.getApisServerURL()
					+ "/nsm/schools/"
					+ schoolId
					+ "/cooks/days";
			SmartParams params = new SmartParams();
			// The selected day travels as its millisecond timestamp.
			params.put("time", time);
			m_smartclient.get(url, params,
					new SmartCallback<NsmRepsToday>() {

						@Override
						public void onFailure(int statusCode, String message) {
							// Any failure shows the no-content text in place of the list.
							UIProgressUtil.cancelProgress();
							tv_nocontent.setVisibility(View.VISIBLE);
							lv_today.setVisibility(View.GONE);
							// Cleared before the reload check so the nested loadDatas starts a
							// real request instead of only marking another pending one.
							isLoading = false;
							// Status 1006 or 4 goes to tokenInvalid and leaves any pending reload
							// unissued; other codes reissue the request if one was asked for.
							if (statusCode == 1006 || statusCode == 4) {
								tokenInvalid();
							} else if (reloadPending) {
								reloadPending = false;
								loadDatas();
							}
						}

						@Override
						public void onSuccess(
								int statusCode,
								NsmRepsToday result) {
							UIProgressUtil.cancelProgress();
							isLoading = false;
							// A pending reload means the selection changed while this request ran,
							// so this result belongs to an earlier day and is dropped for the new
							// fetch.
							if (reloadPending) {
								reloadPending = false;
								loadDatas();
								return;
							}
							// A null result, null data, or null or empty dinings all fall to the
							// no-content branch.
							if (result != null
									&& result.getData() != null
									&& result.getData()
											.getDinings() != null
									&& result.getData()
											.getDinings().size() > 0) {

								// Rows are cleared only once there is something to show.
								adapter.clearItems();
								tv_nocontent.setVisibility(View.GONE);
								lv_today.setVisibility(View.VISIBLE);

								List<NsmRepsToday.RepItem> reps = result
										.getData().getDinings();
								// One row per dining, titled by its name and start time, with one
								// image entry per food built from the default drawable, an empty
								// string, the file name and the food name. A dining with null or
								// no foods gets an empty image list, not null.
								for (NsmRepsToday.RepItem item : reps) {
									InfoRepsItem listItem = new InfoRepsItem();
									listItem.setRepTitle(item
											.getDiningname());
									listItem.setRepTime(item
											.getStarttime());
									List<NsmRepsToday.FoodItem> foods = item
											.getFoods();
									List<InfoRepImageItem> imgs = new ArrayList<InfoRepImageItem>();
									if (foods != null
											&& foods.size() > 0) {
										for (NsmRepsToday.FoodItem food : foods) {
											InfoRepImageItem img = new InfoRepImageItem(
													R.drawable.icon_rep_default,
													"", food.getFilename(),
													food.getFoodname());
											imgs.add(img);
										}
									}
									listItem.setImgs(imgs);

									adapter.addItem(listItem);
								}
								// Notified once, after all rows are added.
								adapter.notifyDataSetChanged();
							} else {
								tv_nocontent.setVisibility(View.VISIBLE);
								lv_today.setVisibility(View.GONE);
							}

						}
					}, NsmRepsToday.class);
		} else {
			Toast.makeText(InfoRepTodayActivity.this, "参数不合法", Toast.LENGTH_SHORT)
					.show();
		}
	}
}
