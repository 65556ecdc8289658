/*
 * Shows a paged list of the current user's unread announcements, read from the local PushInform
 * table rather than from the server. Showing the screen or pulling down clears the adapter and
 * loads the first page; pulling up appends the next page, starting at the adapter's current row
 * count. Tapping a row posts a read receipt if the row is unread, then fetches that notice from
 * the server and opens a web or native detail screen depending on its format. prev must run before
 * find, because find attaches the adapter that prev creates.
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
import cn.selrilia.android.easyhome.family.adapter.InfoNoticesHistoryAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmUsersNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.persist.PushInform;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoNoticesActivity extends UBaseActivity implements IConfig {
	private static final Logger logger = LoggerFactory.getLogger(InfoNoticesActivity.class);
	/**
	 * Row count for every query. It becomes the second half of the LIMIT clause, so the second
	 * page is requested as "5,5".
	 */
	private static final int DEFAULT_PAGE_SIZE = 5;

	private XListView lv_history;
	private InfoNoticesHistoryAdapter adapter;
	private List<InfoNoticeItem> items;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	/**
	 * Guards onLoadMore. It is cleared when a pull-up load starts and set when proc_noticelist
	 * finishes. Because the query runs on the calling thread, it is normally set again before the
	 * next pull.
	 */
	private boolean isLoadFinsh = false;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_info_notices_history);
		this.initSystemBar(R.color.title_bar_color);
		this.items = new ArrayList<InfoNoticeItem>();
		this.adapter = new InfoNoticesHistoryAdapter(this, items);
		this.m_application = (MyKidApplication) getApplication();
		this.m_smartclient = new SmartClient(m_application);
	}

	@Override
	public void bind() {
		this.lv_history.setOnItemClickListener(new Listener());
		this.lv_history.setXListViewListener(new Listener());
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	@Override
	public void find() {
		this.lv_history = (XListView) findViewById(R.id.lv_history);
		this.lv_history.setAdapter(adapter);
		this.lv_history.setPullLoadEnable(true);
		this.lv_history.setPullRefreshEnable(true);
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
		showTitleBar(true);
		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
		setCenterTitle(R.string.info_title_notice);
	}

	@Override
	protected void onResume() {
		// Rebuilding from the first page on every resume keeps the list matched to the table, so
		// rows that are now marked read drop out.
		super.onResume();

		// 第一次加载数据
		this.adapter.clearItems();
		loadDatas(0, DEFAULT_PAGE_SIZE);
	}

	/**
	 * 从本地缓存加载数据
	 */
	private void loadDatas(int startIndex, int pageSize) {
		// The query runs before the header and footer indicators are stopped, so they stop only
		// once the rows are in the adapter.
		proc_noticelist(startIndex, pageSize);
		lv_history.stopRefresh();
		lv_history.stopLoadMore();
		lv_history.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 从缓存中加载消息
	 */
	private void proc_noticelist(int startIndex, int pageSize) {

		// Keeps only this user's rows with readed=0 and type=0, newest first.
		String where = "holderId=" + this.m_application.getUserId_2() + " and readed=0 and type=0"; // type=0为公告
		String orderBy = "createDate desc";
		String limit = startIndex + "," + pageSize;
		List<PushInform> results = this.m_application.getDbHelper().findAllByWhere(PushInform.class, where, orderBy, limit);
		// An empty or null page leaves the rows already shown in place and only reports that there
		// is no more data.
		if (results == null || results.isEmpty()) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			this.adapter.notifyDataSetChanged();
		} else {
			for (PushInform info : results) {
				// The cached content is passed for two parameters, and the photo list is always
				// empty for cached rows.
				InfoNoticeItem notice = new InfoNoticeItem(info.getId(), info.getInfromId(), info.getTitle(), info.getFromUserName(), info.getContent(), info.getContent(), new ArrayList<String>(),
						info.isReaded(), info.getCreateDate(), info.getFormat());
				adapter.addItem(notice);
			}
			this.adapter.notifyDataSetChanged();
			// Scrolls to the first row this call appended. With 10 rows after adding 5, the
			// selection is 10 - 5 = 5.
			this.lv_history.setSelection(this.adapter.getCount() - results.size());
		}
		isLoadFinsh = true;
	}

	/**
	 * 
	 * 接口 /nsm/schools/{schoolId}/notices/{noticeId}
	 * 
	 **/

	private void proc_notice(long noticeId) {
		// The path uses the user's last school, the same id that is later passed on to the detail
		// screen.
		long schoolid = this.m_application.getUser_2().getLastSchoolId();
		String url = m_application.getApisServerURL() + "/nsm/schools/" + schoolid + "/notices/" + noticeId;
		SmartParams params = new SmartParams();
		this.m_smartclient.get(url, params, new SmartCallback<NsmUsersNotice>() {
			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(InfoNoticesActivity.this, message, Toast.LENGTH_SHORT).show();
				// token过期，自动跳转到登录页面
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersNotice result) {
				// A null response or null data opens nothing and shows nothing.
				if (result == null || result.getData() == null) {
					// 数据为空
				} else {
					NsmUsersNotice.Data data = result.getData();
					InfoNoticeItem noticeItem = new InfoNoticeItem(data.getNoticeid(), data.getTitle(), data.getSenderdisplayname(), data.getContents(), data.getContents(), data.getPhotos(),
							data.isIsread(), data.getCreatetime(), data.getFormat());
					// A detail screen opens only when the format is present. "html" picks the web
					// activity, and any other value picks the native one.
					if (data.getFormat() != null) {
						Intent intent = new Intent(InfoNoticesActivity.this, "html".equals(data.getFormat()) ? InfoNoticeDetailWebActivity.class : InfoNoticeDetailActivity.class);
						intent.putExtra("noticeId", noticeItem.getId());
						intent.putExtra("schoolId", InfoNoticesActivity.this.m_application.getUser_2().getLastSchoolId());
						InfoNoticesActivity.this.startActivity(intent);
					}
				}
			}
		}, NsmUsersNotice.class);
	}

	/**
	 * 点击已读回执 接口 /nsm/users/{userId}/notices/{noticeId}/receipts
	 */
	private void proc_notice_state(final long noticeId) {
		long userId = this.m_application.getUser_2().getUserId();
		String url = m_application.getApisServerURL() + "/nsm/users/" + userId + "/notices/" + noticeId + "/receipts";
		SmartParams params = new SmartParams();
		// readtime is the current time in epoch milliseconds.
		params.put("readtime", System.currentTimeMillis());
		params.put("receipt", "");
		this.m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				// The message is shown on whatever activity ViewStack reports as current, not on
				// this one.
				Toast.makeText(ViewStack.instance().currentActivity(), message, Toast.LENGTH_SHORT).show();
				// token过期，自动跳转到登录页面
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				logger.info("公告" + noticeId + "已阅");
				// The long notice id is cast to int for this cache call.
				m_application.initCacheInformNoticeUnread(0, (int) noticeId);
			}
		}, Result.class);
	}

	/**
	 * One class handles title-bar clicks, row taps and pull events. Each registration creates its
	 * own instance, and it keeps no state of its own, working only on the activity's fields.
	 */
	class Listener implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				InfoNoticesActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			logger.info("onItemClick");
			// The notice comes from the row view's tag stored under the tv_info_summary key. Rows
			// without that tag ignore the tap.
			InfoNoticeItem notice = (InfoNoticeItem) view.getTag(R.id.tv_info_summary);
			if (notice != null) {
				// The receipt post and the detail fetch are started back to back with no ordering
				// between their callbacks.
				if (!notice.isReaded()) {
					// 只有没读的才需要上传回执和刷新公告消息数量
					proc_notice_state(notice.getInfoId());
				}
				// The detail fetch happens on every tap, whether or not the notice was already
				// read.
				proc_notice(notice.getInfoId());
			}
		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");
			if (isLoadFinsh) {
				isLoadFinsh = false;
				// The next page starts after the rows already loaded. With 5 rows loaded, the
				// LIMIT is "5,5".
				loadDatas(adapter.getCount(), DEFAULT_PAGE_SIZE);
			} else {
				Toast.makeText(InfoNoticesActivity.this, "上次加载正在进行", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onRefresh() {
			logger.info("onRefresh");
			// Same reload as onResume: clear, then load the first page.
			adapter.clearItems();
			loadDatas(0, DEFAULT_PAGE_SIZE);
		}
	}
}
