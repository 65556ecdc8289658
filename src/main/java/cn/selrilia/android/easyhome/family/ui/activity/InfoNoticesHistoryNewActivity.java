/*
 * Shows a paged, pull-to-refresh list of the user's notices of one type, taken from the intent
 * extra "noticetype", with "normal" sent when it is empty. rend builds the row adapter and
 * requests page 0. Each successful response appends rows, advances currPage, recomputes totalPages
 * from the server's total and may turn off pull-to-load. The shared Listener handles the back
 * buttons, row taps, load-more and refresh, and load-more uses currPage, totalPages and
 * isLoadFinsh to decide whether to fetch the next page. Tapping a row posts a read receipt for
 * unread notices and fetches the notice detail, which opens a web or native detail screen
 * depending on its format.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.xlistview.XListView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.response.NsmUsersNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoNoticesHistoryNewActivity extends UBaseActivity implements
		IConfig, MyKidConfig {
	private static final Logger logger = LoggerFactory
			.getLogger(InfoNoticesHistoryNewActivity.class);

	/**
	 * Page size used for every list request and for deriving totalPages, so the client's page
	 * count matches the pages it asks the server for.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	private MyKidApplication m_application;
	private LinearLayout ll_history_empty;
	private XListView lv_history;

	private SmartClient m_smartclient;

	/**
	 * Backing list handed to the adapter; rows are appended through adapter.add and emptied
	 * through adapter.clear on refresh.
	 */
	private List<InfoNoticeItem> items;
	private ZuvAdapter<InfoNoticeItem> adapter;

	/**
	 * Notice count reported by the last successful response that carried notices.
	 */
	private int total = 0;
	/**
	 * Number of successful list responses since the last refresh; load-more also uses it as the
	 * next page number, so pages are zero-based.
	 */
	private int currPage = 0;
	/**
	 * Pages needed for total at DEFAULT_PAGE_SIZE; it stays 0 until a response carries notices,
	 * and while it is 0 load-more reports no more data.
	 */
	private int totalPages = 0;

	private DisplayImageOptions options;
	/**
	 * Notice type from the intent; when empty, the request sends "normal" and the title falls back
	 * to the generic history title.
	 */
	private String type_notice = "";

	/**
	 * Cleared when load-more starts a request and set again by either callback of the list
	 * request, so a second load-more is refused while one is pending.
	 */
	private boolean isLoadFinsh = true;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		super.init(R.layout.activity_info_notices_history);
		initSystemBar(R.color.title_bar_color);
		items = new ArrayList<InfoNoticeItem>();
		m_application = (MyKidApplication) getApplication();
		m_smartclient = new SmartClient(m_application);

		// Every image state (loading, empty URI, failure) shows the same placeholder, and loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()//
				.showImageOnLoading(R.drawable.em_empty_photo) //
				.showImageForEmptyUri(R.drawable.em_empty_photo) //
				.showImageOnFail(R.drawable.em_empty_photo) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.build();//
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
		ll_history_empty = (LinearLayout) findViewById(R.id.ll_history_empty);
		lv_history = (XListView) findViewById(R.id.lv_history);
		lv_history.setAdapter(adapter);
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
		setLeftTitle(getString(R.string.label_action_mainbar_back),
				new Listener());

		type_notice = getIntent().getStringExtra("noticetype");
		setCenterTitle(StringUtils.NotEmpty(type_notice) ? getTitleSting(type_notice)
				: getString(R.string.info_title_notice_history));

		// Rows are bound from the items list; the adapter is attached to lv_history as soon as it
		// is built, and then page 0 is requested.
		adapter = new ZuvAdapter<InfoNoticeItem>(ViewStack.instance()
				.currentActivity(), items,
				R.layout.activity_info_notices_list_item) {

			@Override
			public void convert(ZuvViewHolder vh, InfoNoticeItem item,
					int position) {

				// Only the first photo is shown; with no photos the image view is hidden, so a
				// reused row does not keep an image from an earlier notice.
				List<NsmUsersLastNotice.PhotoItem> imgs = item.getImgs();
				if (imgs != null && imgs.size() > 0) {
					vh.setVisible(R.id.iv_info_item_content, true);
					String filename = imgs.get(0).getFilename();
					if (StringUtils.NotEmpty(filename)) {
						vh.setImageResource(
								R.id.iv_info_item_content,
								m_application.getFileURL(filename, 1),
								options);
					}
				} else {
					vh.setVisible(R.id.iv_info_item_content, false);
				}
				vh.setText(R.id.tv_info_item_title, item.getTitle());
				vh.setText(R.id.tv_info_item_summary, item.getSummary());
				vh.setText(
						R.id.tv_info_item_time,
						DateUtil.getDate(InfoNoticesHistoryNewActivity.this,
								item.getCreateTime()));
			}
		};
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(new Listener());
		loadDatas(0, DEFAULT_PAGE_SIZE);

	}

	/**
	 * 分页加载
	 * 
	 * @param pagenum
	 *            载入的页码
	 * @param pagesize
	 *            载入的页大小
	 */
	private void loadDatas(int pagenum, int pagesize) {
		proc_noticelist(pagenum, pagesize);

	}

	/**
	 * Requests one page of the current user's notices from the apis server, showing a progress
	 * indicator until either callback cancels it.
	 */
	private void proc_noticelist(int pagenum, int pagesize) {
		UIProgressUtil.showProgress(this, true);
		long userId = m_application.getUserId_2();
		String url = m_application.getApisServerURL() + "/nsm/users/"
				+ userId + "/notices/";

		SmartParams params = new SmartParams();
		params.put("type",
				StringUtils.NotEmpty(type_notice) ? type_notice : "normal");
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);

		m_smartclient.get(url, params,
				new SmartCallback<NsmUsersLastNotice>() {
					@Override
					public void onFailure(int statusCode, String message) {
						UIProgressUtil.cancelProgress();
						Toast.makeText(InfoNoticesHistoryNewActivity.this,
								"数据加载失败", Toast.LENGTH_SHORT).show();
						isLoadFinsh = true;
						lv_history.stopLoadMore();
						lv_history.stopRefresh();
						// With nothing loaded, pull-to-load is turned off, so an empty list does
						// not offer more pages after a failure.
						if (adapter.getCount() == 0)
							lv_history.setPullLoadEnable(false);
						// Status codes 1006 and 4 are passed to tokenInvalid; any other failure
						// only shows the toast.
						if (statusCode == 1006 || statusCode == 4)
							tokenInvalid();
					}

					@Override
					public void onSuccess(int statusCode,
							NsmUsersLastNotice result) {
						UIProgressUtil.cancelProgress();
						lv_history.stopLoadMore();
						lv_history.stopRefresh();
						isLoadFinsh = true;
						// currPage advances before the null checks, so a successful response
						// without notices still moves load-more on to the next page.
						++currPage;
						if (null == result || null == result.getData()
								|| null == result.getData().getNotices())
							return;
						total = result.getData().getTotalcnt();
						// Ceiling division: a total of 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3
						// pages, while a total of 40 gives exactly 2.
						totalPages = total % DEFAULT_PAGE_SIZE == 0 ? total
								/ DEFAULT_PAGE_SIZE : total / DEFAULT_PAGE_SIZE
								+ 1;
						logger.info("totalPages=" + totalPages + ",totals="
								+ total + ",currPage=" + currPage);
						List<NsmUsersLastNotice.ResultItem> notices = result.getData().getNotices();
						logger.info("[notices.size]:" + notices.size());
						for (NsmUsersLastNotice.ResultItem item : notices) {
							// getContents fills two consecutive constructor arguments, so those
							// two fields of the item hold the same text.
							InfoNoticeItem notice = new InfoNoticeItem(
									item.getNoticeid(), item.getTitle(),
									item.getSenderdisplayname(),
									item.getContents(),
									item.getContents(), item.getPhotos(),
									item.isIsread(), item.getCreatetime(),item.getFormat());
							adapter.add(notice);
						}

						adapter.notifyDataSetChanged();
						// Scrolls to the first row of the batch just appended: after a second page
						// of 20, a count of 40 minus 20 selects position 20.
						lv_history.setSelection(adapter.getCount()
								- notices.size());
						// The empty-state layout is shown only when no rows exist after this
						// batch.
						ll_history_empty
								.setVisibility(adapter.getCount() > 0 ? View.GONE
										: View.VISIBLE);
						lv_history.stopRefresh();
						lv_history.stopLoadMore();
						lv_history.setRefreshTime(DateUtil.formateDate(
								System.currentTimeMillis(),
								"yyyy-MM-dd HH:mm:ss"));

						// Stops pull-to-load once the requested page reaches the total: page 2
						// with size 20 covers 60, which is at least 45, so pulling is disabled.
						if ((pagenum + 1) * pagesize >= total) {
							lv_history.setPullLoadEnable(false);
						}
						logger.info("adapter count=" + adapter.getCount());
					}
				}, NsmUsersLastNotice.class, false);
	}

	/**
	 * Fetches one notice from the school-scoped endpoint, using the user's last school id, and
	 * opens a detail screen for it.
	 */
	private void proc_notice(long noticeId) {
		long schoolid = m_application.getUser_2().getLastSchoolId();
		String url = m_application.getApisServerURL() + "/nsm/schools/"
				+ schoolid + "/notices/" + noticeId;

		SmartParams params = new SmartParams();

		m_smartclient.get(url, params, new SmartCallback<NsmUsersNotice>() {
			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(InfoNoticesHistoryNewActivity.this, message,
						Toast.LENGTH_SHORT).show();
				if (statusCode == 1006 || statusCode == 4)
				tokenInvalid();
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersNotice result) {
				if (null == result || null == result.getData())
					return;
				NsmUsersNotice.Data data = result.getData();
				if (null != data) {
					// This local type_notice shadows the field and carries the detail's own type
					// to the next screen.
					String type_notice = data.getNoticetype();

					// A notice without a format opens no screen.
					if (data.getFormat() == null )
						return;
					// "html" 格式的公告用网页详情页打开
					Intent intent = new Intent(
							InfoNoticesHistoryNewActivity.this , "html".equals(data.getFormat()) ?
							InfoNoticeDetailWebActivity.class
							: InfoNoticeDetailActivity.class);
					intent.putExtra("noticetype", type_notice);
					intent.putExtra("noticeId", data.getNoticeid());
					intent.putExtra("schoolId", m_application.getUser_2()
							.getLastSchoolId());
					startActivity(intent);
				}
			}
		}, NsmUsersNotice.class);
	}

	/** 提交已读回执 */
	private void proc_notice_state(long noticeId) {
		// Posts a read receipt with the current time in milliseconds and an empty receipt string;
		// on success the unread cache is updated with the id narrowed to int.
		long userId = m_application.getUser_2().getUserId();
		String url = m_application.getApisServerURL() + "/nsm/users/"
				+ userId + "/notices/" + noticeId + "/receipts";
		SmartParams params = new SmartParams();
		params.put("readtime", System.currentTimeMillis());
		params.put("receipt", "");
		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(ViewStack.instance().currentActivity(), message,
						Toast.LENGTH_SHORT).show();
				if (statusCode == 1006 || statusCode == 4)
					tokenInvalid();

			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				logger.info("公告" + noticeId + "已阅");
				m_application.initPushInformCacheUnread((int) noticeId);
			}
		}, Result.class);
	}

	/**
	 * One class serves the title-bar buttons, row taps and the XListView pull callbacks; it keeps
	 * no state of its own and reads the activity's paging fields, so separate instances behave
	 * alike.
	 */
	class Listener implements View.OnClickListener, AdapterView.OnItemClickListener,
			XListView.IXListViewListener {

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
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			logger.info("onItemClick");
			Object obj = arg0.getItemAtPosition(arg2);
			// A null item at the tapped position ends the tap without any request.
			if (null == obj)
				return;
			InfoNoticeItem notice = (InfoNoticeItem) obj;
			// Unread notices get a receipt posted; the detail is fetched in every case.
			if (!notice.isReaded())
				proc_notice_state(notice.getInfoId());
			proc_notice(notice.getInfoId());
		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");
			// Loads page currPage only when a page count is known and pages remain; with 3 pages
			// and currPage 3 it reports no more data and disables pull-to-load.
			if (totalPages >= 1 && currPage < totalPages) {
				if (isLoadFinsh) {
					isLoadFinsh = false;
					loadDatas(currPage, DEFAULT_PAGE_SIZE);
				} else {
					Toast.makeText(InfoNoticesHistoryNewActivity.this,
							"上次加载正在进行", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(InfoNoticesHistoryNewActivity.this, "没有更多数据",
						Toast.LENGTH_SHORT).show();
				lv_history.stopLoadMore();
				lv_history.stopRefresh();
				lv_history.setPullLoadEnable(false);
			}
		}

		@Override
		public void onRefresh() {
			logger.info("onRefresh");
			// Refresh restarts paging: pull-to-load is re-enabled, the page counter is reset and
			// all rows are cleared before page 0 is requested.
			lv_history.setPullLoadEnable(true);
			currPage = 0;
			adapter.clear();
			loadDatas(0, DEFAULT_PAGE_SIZE);
		}

	}

	/**
	 * Maps a notice type to the screen title, and unknown types keep the default history title;
	 * rend calls it only when type_notice is not empty.
	 */
	private String getTitleSting(String type_notice2) {

		String title = "历史公告";
		if (type_notice2.equals("plan")) {
			title = "历史教学计划";
		} else if (type_notice2.equals("courseware")) {
			title = "历史课件";
		} else if (type_notice2.equals("attendance")) {
			title = "历史考勤";
		} else if (type_notice2.equals("cookbook")) {
			title = "历史菜谱";
		} else if (type_notice2.equals("game")) {
			title = "历史成长任务";
		}

		return title;
	}
}
