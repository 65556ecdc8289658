/*
 * Shows a pull-to-refresh, load-more list of the current user's notices, fetched page by page with
 * type "game", and opens a tapped notice in InfoEduDetailActivity. rend builds the adapter over
 * the shared items list and asks for page 0; one Listener type then handles back taps, refresh,
 * load-more and row taps. currentPage, totalPage and isLoadFinsh are shared between the listener
 * and the list request callbacks: the listener advances the page and clears the flag, and each
 * callback sets the flag back and stops the list's indicators. Tapping a row fetches that notice's
 * full detail, passes it on in a Bundle and closes this screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.response.NsmUsersNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoNoticesHistoryEdusActivity extends UBaseActivity implements IConfig {
	private static final Logger logger = LoggerFactory.getLogger(InfoNoticesHistoryEdusActivity.class);
	/**
	 * Sent as pagesize on each list request and also used to turn the server's total count into a
	 * page count, so the two must stay in step.
	 */
	private static final int DEFAULT_PAGE_SIZE = 10;

	private XListView lv_history;

	/**
	 * Backing list handed to the adapter in rend; rows are appended through adapter.add and
	 * removed through adapter.clear on refresh.
	 */
	private List<InfoNoticeItem> items;
	private ZuvAdapter<InfoNoticeItem> adapter;

	/**
	 * Zero-based index of the last page requested; onFailure rolls it back so a failed page is
	 * asked for again.
	 */
	private int currentPage = 0;// 当前页
	/**
	 * Set only from a non-empty response as the ceiling of totalcnt / DEFAULT_PAGE_SIZE, and stays
	 * 0 until then.
	 */
	private int totalPage = 0;// 总共页数
	/**
	 * Starts false, so scrolling to the bottom before the first response shows the in-progress
	 * toast instead of requesting a page; both list callbacks set it back to true.
	 */
	private boolean isLoadFinsh = false;// 判断加载是否完成
	
	private SmartClient m_smartclient;
	private MyKidApplication m_application;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		
		init(R.layout.activity_info_notices_history);
		
		items = new ArrayList<InfoNoticeItem>();
		
		m_application = (MyKidApplication) getApplication();	
		m_smartclient = new SmartClient(m_application); 
	}

	@Override
	public void bind() {
		lv_history.setOnItemClickListener(new Listener());
		lv_history.setXListViewListener(new Listener());
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void find() {
		lv_history = (XListView) findViewById(R.id.lv_history);		
		
		lv_history.setPullLoadEnable(true);
		lv_history.setPullRefreshEnable(true);	
	}

	@Override
	public void post() {
		
	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
		setCenterTitle(R.string.info_title_notice_edu_list);
		
		adapter = new ZuvAdapter<InfoNoticeItem>(ViewStack.instance().currentActivity(), items, R.layout.activity_info_notices_list_item) {
			@Override
			public void convert(ZuvViewHolder viewHolder, InfoNoticeItem notice, int position) {
				viewHolder.setText(R.id.tv_info_item_title, notice.getTitle());				
				viewHolder.setText(R.id.tv_info_item_summary, notice.getSummary());
				viewHolder.setText(R.id.tv_info_item_time, DateUtil.formateDate(notice.getCreateTime(), "MM-dd HH:mm"));
			}
		};
		lv_history.setAdapter(adapter);
		// The first page is requested only after the adapter exists, since onSuccess adds rows
		// through it.
		loadDatas(0, DEFAULT_PAGE_SIZE);
	}	
	
	private void loadDatas(int pagenum, int pagesize){
		proc_noticelist(pagenum, pagesize);	
	}
	
	private void proc_noticelist(final int pagenum, int pagesize) {
		UIProgressUtil.showProgress(this, true);
		
		long userId = m_application.getUserId_2();
		String url = m_application.getApisServerURL() + "/nsm/users/" + userId + "/notices/";
		
		SmartParams params = new SmartParams();
		params.put("type", "game");
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);
		
		m_smartclient.get(url, params, new SmartCallback <NsmUsersLastNotice>(){

			@Override
			public void onFailure(int statusCode, String message) {
				isLoadFinsh = true;
				// Only a failed later page is rolled back: if page 2 fails, currentPage returns to
				// 1 so the next load-more asks for 2 again; page 0 is never decremented, and a
				// callback for a page other than currentPage leaves it alone.
				if (pagenum > 0 && currentPage == pagenum) {
					currentPage--;
				}
				
				UIProgressUtil.cancelProgress();			
				// Both indicators are stopped whichever gesture started the request, and the
				// refresh time label is updated even on failure.
				lv_history.stopRefresh();
				lv_history.stopLoadMore();
				lv_history.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
				
				Toast.makeText(InfoNoticesHistoryEdusActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				
				if(statusCode==1006 || statusCode==4){//token失效
					tokenInvalid();
				}			
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersLastNotice result) {
				isLoadFinsh = true;
				
				UIProgressUtil.cancelProgress();			
				lv_history.stopRefresh();
				lv_history.stopLoadMore();
				lv_history.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));				
				
				// A missing or empty notice list adds nothing and leaves totalPage as it was, so
				// rows already shown stay.
				if (result != null && result.getData() != null && result.getData().getNotices() != null && !result.getData().getNotices().isEmpty()){
					int totalSize = result.getData().getTotalcnt();
					// Ceiling division: totalcnt 23 gives 23/10 = 2 with remainder 3, so totalPage
					// is 3; totalcnt 20 gives exactly 2.
					totalPage = totalSize%DEFAULT_PAGE_SIZE == 0 ? totalSize/DEFAULT_PAGE_SIZE : totalSize/DEFAULT_PAGE_SIZE + 1;		
					
					List<NsmUsersLastNotice.ResultItem> notices = result.getData().getNotices();

					for (NsmUsersLastNotice.ResultItem item : notices) {
						/*
						 *  ResultItem 数据类型， InfoNoticeItem 显示类型
						 */
						InfoNoticeItem notice = new InfoNoticeItem(item.getNoticeid(), item.getTitle(), item.getSenderdisplayname(), item.getContents(), 
								item.getContents(),item.getPhotos(), item.isIsread(), item.getCreatetime(), item.getFormat());
						adapter.add(notice);
					}
					
					adapter.notifyDataSetChanged();
					
					// Scrolls to the first newly appended row: 20 rows after adding 10 gives
					// position 10; on the first page 10 - 10 = 0, so it stays at the top.
					lv_history.setSelection(adapter.getCount() - notices.size() > 0 ? adapter.getCount() - notices.size() : 0);
				}
			
			}}, NsmUsersLastNotice.class, false);		
	}

	private void proc_notice(long noticeId) {		
		// The detail comes from the notices endpoint of the user's last school, not from the user
		// endpoint the list came from.
		long schoolid = m_application.getUser_2().getLastSchoolId();
		String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolid + "/notices/" + noticeId;
		
		SmartParams params = new SmartParams();
		
		m_smartclient.get(url, params, new SmartCallback <NsmUsersNotice>(){

			@Override
			public void onFailure(int statusCode, String message) {
				// No progress indicator was shown for this request, so a toast is all there is to
				// undo.
				Toast.makeText(InfoNoticesHistoryEdusActivity.this, "加载数据失败", Toast.LENGTH_SHORT).show();
				
				if(statusCode==1006 || statusCode==4){//token失效
					tokenInvalid();
				}				
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersNotice result) {
				// A null result or null data leaves the user on the list with no message.
				if(result != null && result.getData() != null){					
					NsmUsersNotice.Data data = result.getData();
					InfoNoticeItem noticeItem = new InfoNoticeItem(data.getNoticeid(), data.getTitle(), data.getSenderdisplayname(), data.getContents(), 
							data.getContents(),data.getPhotos(), data.isIsread(), data.getCreatetime(), data.getFormat());
					
					Intent intent = new Intent(InfoNoticesHistoryEdusActivity.this, InfoEduDetailActivity.class);
					
					Bundle bundle = new Bundle();
					// The item is stored under key notice inside a Bundle that is itself the extra
					// named data, so the detail screen must unwrap both levels.
					bundle.putSerializable("notice", noticeItem);
					intent.putExtra("data", bundle);

					startActivity(intent);
					// Closing the list here means backing out of the detail screen does not return
					// to it.
					finish();					
				}
			} }, NsmUsersNotice.class);
	}
	
	class Listener implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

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
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			logger.info("onItemClick");
			
			// A null item at the tapped position is ignored.
			InfoNoticeItem notice = (InfoNoticeItem)arg0.getItemAtPosition(arg2);
			if(notice!=null){
				// The unread cache is updated with the item's id, while the detail request uses
				// its info id.
				m_application.initCacheUnread((byte) 3,notice.getId());
				proc_notice(notice.getInfoId());
			}			
		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");		
			
			// Pages are zero-based and the counter moves only when a request goes out. The last
			// valid page is totalPage-1, so with 3 pages only pages 1 and 2 are fetched by scrolling.
			if (isLoadFinsh) {
				if (currentPage + 1 <= totalPage-1) {
					isLoadFinsh = false;
					currentPage++;
					loadDatas(currentPage, DEFAULT_PAGE_SIZE);
				} else {
					Toast.makeText(InfoNoticesHistoryEdusActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
					// No request goes out on this branch, so the indicators are stopped here and
					// the flag stays true for the next attempt.
					isLoadFinsh = true;		
					lv_history.stopRefresh();
					lv_history.stopLoadMore();
					lv_history.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));				
				}
			} else {
				Toast.makeText(InfoNoticesHistoryEdusActivity.this, "上次加载正在进行", Toast.LENGTH_SHORT).show();
			}			
		}

		@Override
		public void onRefresh() {
			logger.info("onRefresh");		
			
			// Refresh neither checks nor clears isLoadFinsh, and totalPage keeps its old value
			// until the new page 0 response arrives; clearing first keeps page 0 rows from being
			// added twice.
			currentPage = 0;
			adapter.clear();
			loadDatas(0, DEFAULT_PAGE_SIZE);		
		}
	}
	
}
