/*
 * Shows the school's teaching weeks for the current term as a three-column grid and opens the week
 * the user taps in one of two day views. The base class drives the steps: prev() reads the "from"
 * extra and builds the list, adapter and HTTP client; find() and bind() wire up the grid; rend()
 * sets up the title bar and calls loadDatas(). loadDatas() clears the adapter and fetches the
 * weeks. The fetch callback turns each week into an InfoWeekItem, pads the last grid row with
 * nulls and sets the title. Item clicks read tags stored on each cell view and pass the week order
 * and date on to the next screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.InfoWeekHistoryAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoWeekItem;
import cn.selrilia.android.easyhome.family.response.NsmSchoolWeeks;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoWeekHistoryActivity extends UBaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(InfoWeekHistoryActivity.class);

	/**
	 * The padding in getTermWeeks() fills out the last row only when this number equals the column
	 * count the grid actually shows.
	 */
	private static final int GRID_COLUMNS = 3;
	private MyKidApplication m_application;
	
	private InfoWeekHistoryAdapter adapter;
	private List<InfoWeekItem> items;
	private SmartClient m_smartclient;
	private User m_user;
	/**
	 * When this is 1, the screen shows teaching-plan status and the term title, and a tap opens
	 * InfoCurrTodayActivity. Any other value shows cook status and the history-menu title, and a
	 * tap opens InfoRepTodayActivity. It stays 1 when the intent carries no extra.
	 */
	private int from=1;  //1-教学园地，其它-菜谱
	
	private TextView tv_nocontent;
	private GridView gv_weeks;
	
	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_history); 
		Intent intent=getIntent();
		if(intent!=null){
			from=intent.getIntExtra("from", 1);
		}
		// The list starts empty and only gets items through adapter.addItem in the fetch callback.
		items=new ArrayList<InfoWeekItem>();
		adapter=new InfoWeekHistoryAdapter(this,items);
		m_application = (MyKidApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user=m_application.getUser_2();
	}

	@Override
	public void find() {
		gv_weeks=(GridView)findViewById(R.id.gv_weeks);
		// This needs the adapter that prev() builds, so prev() must run before find().
		gv_weeks.setAdapter(adapter);
		tv_nocontent=(TextView)findViewById(R.id.tv_nocontent);
	}

	@Override
	public void bind() {
		gv_weeks.setOnItemClickListener(new Listener());
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
		//如果是再次请求，清理界面
		loadDatas();
	}

	private void loadDatas(){
		// The adapter is cleared before every fetch, so a repeated rend() does not add the weeks a
		// second time.
		adapter.clearItems();
		getTermWeeks();
	}
	
	//获取学校的教学周
	private void getTermWeeks(){ 
		UIProgressUtil.showProgress(this, true);
		logger.info("getTermWeeks");
		final long schoolId;
		final long classId;
		// With no user, both ids fall back to 0 and the request is still sent, for school 0.
		if(m_user==null){
			schoolId=0;
			classId=0;
		}else{
			schoolId = m_user.getLastSchoolId();
			classId = m_user.getLastClassId();
		}
		
        //URL: /nsm/schools/{schoolid}/termweeks
		String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolId + "/termweeks";
		SmartParams params = new SmartParams();
		params.put("classid",classId);
		// Both callbacks cancel the progress dialog opened when the request starts, whatever the
		// result.
		m_smartclient.get(url, params, 
			new SmartCallback<NsmSchoolWeeks>() {
				
				@Override
				public void onFailure(int statusCode, String message) {
					UIProgressUtil.cancelProgress();
					tv_nocontent.setVisibility(View.VISIBLE);  //设置为没有教学周
					gv_weeks.setVisibility(View.GONE);  //不显示教学周界面
					// Only status 1006 or 4 calls tokenInvalid(). Any other failure just shows the
					// no-content text.
					if (statusCode == 1006 || statusCode == 4) { // token 无效
						tokenInvalid();
					}
				}

				@Override
				public void onSuccess(int statusCode, NsmSchoolWeeks result) {
					UIProgressUtil.cancelProgress();
					// A missing result, missing data, or null or empty week list all count as no
					// content.
					if (null != result && null != result.getData() && null != result.getData().getTermweeks()
							&& !result.getData().getTermweeks().isEmpty()) {
                          //获得教学周成功
 						tv_nocontent.setVisibility(View.GONE);
 						gv_weeks.setVisibility(View.VISIBLE);
 						List<NsmSchoolWeeks.WeekItem> weeks=result.getData().getTermweeks(); 
						int addItemNum=0;
						//补齐最后一行的空位
						if(weeks.size()%GRID_COLUMNS!=0){
							// For example, 7 weeks gives 7 % 3 = 1, so 2 blanks are added to make
							// 9 cells. 9 weeks needs no padding.
							addItemNum=GRID_COLUMNS-(weeks.size()%GRID_COLUMNS);
						}
						for(NsmSchoolWeeks.WeekItem week:weeks){
							InfoWeekItem weekItem=new InfoWeekItem();
							weekItem.setTitle(String.valueOf(week.getTermweek()));
							weekItem.setWeekorder(week.getTermweek()); 
							weekItem.setYear(week.getYearofweek());
							// The duration text is built as "M.d-M.d" from the week's start and
							// end times.
							weekItem.setDuration(DateUtil.formateDate(week.getStarttime(),"M.d")+"-"+DateUtil.formateDate(week.getEndtime(),"M.d"));
							weekItem.setStartTime(week.getStarttime());
							weekItem.setEndTime(week.getEndtime());
							weekItem.setStatus(from==1?week.getTeachplanstatus():week.getCookstatus());
							adapter.addItem(weekItem);
						}
						if(addItemNum>0){
							for(int i=0;i<addItemNum;i++){
								// Null items are padding. The adapter has to draw them as blank
								// cells, and onItemClick ignores cells that carry no tags.
								adapter.addItem(null); 
							}
						}
						if(from==1){
							NsmSchoolWeeks.Data data=result.getData();
							// A term of "second" gives "下" and anything else gives "上", so the
							// title reads year + 学年 + term + 学期.
							String termName="second".equals(data.getTerm())?"下":"上";
						    setCenterTitle(data.getYear()+"学年"+termName+"学期");
						}else{
							setCenterTitle("历史菜谱");
						}
						adapter.notifyDataSetChanged();	
					}else{
						 //没有获得教学周
						tv_nocontent.setVisibility(View.VISIBLE);
						gv_weeks.setVisibility(View.GONE);
					}
				}
				
			}, NsmSchoolWeeks.class);
	}

	private class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The click is ignored when the cell has no title or duration tag, as with padding
			// cells.
			if(view==null || view.getTag(R.id.tv_title)==null || view.getTag(R.id.tv_duration)==null) return;
			// The title tag must parse as an int, and the duration tag must hold a Long, or the
			// cast throws.
			final int weekOrder=Integer.parseInt(view.getTag(R.id.tv_title).toString());
			final long fouseDate=(Long)view.getTag(R.id.tv_duration);
			
			logger.info("fouseDate="+fouseDate);
			logger.info("选择了第"+weekOrder+"周");
			if(from==1){ //教学园地
				Intent intent = new Intent(InfoWeekHistoryActivity.this,InfoCurrTodayActivity.class); 
				intent.putExtra("focuseDate", fouseDate);
				intent.putExtra("weekOrder", weekOrder);
				startActivity(intent);
				// Closing this screen means back navigation from the day view skips the week list.
				finish();
			}else{ 
				Intent intent = new Intent(InfoWeekHistoryActivity.this,InfoRepTodayActivity.class); 
				intent.putExtra("focuseDate", fouseDate);
				intent.putExtra("weekOrder", weekOrder);
				startActivity(intent);
				finish();
			}
		}
	}
}
