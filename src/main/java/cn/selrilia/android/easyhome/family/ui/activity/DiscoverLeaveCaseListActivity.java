/*
 * Lists the current student's leave requests page by page in a pull-to-refresh list and opens a
 * request's detail screen on tap. initData fetches pages of PAGE_SIZE records. It replaces the
 * adapter's rows for page 0, appends them for later pages, and then enables load-more only while
 * records remain. page_curr is shared by refresh, load-more, the EventBus handler and the failure
 * callback, which rolls it back. The activity registers with EventBus in prev and unregisters in
 * destroy, so an EventNotifyUI posted after a cancel on the detail screen reloads the first page.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.xlistview.XListView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.LeaveCase;
import cn.selrilia.android.easyhome.family.response.NsmLeaveCase;

import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverLeaveCaseListActivity extends UBaseActivity {
	private static final Logger logger = LoggerFactory.getLogger(DiscoverLeaveCaseListActivity.class);
	/**
	 * Records per request. Together with rec_total it also decides whether another page exists.
	 */
	private static final int PAGE_SIZE = 6;

	/**
	 * Same status codes as the detail screen, used here to choose the status label and its color.
	 */
	private static final int STATUS_INIT = 0;
	private static final int STATUS_PASSED = 1;
	private static final int STATUS_REJECT = 2;
	private static final int STATUS_CANCEL = 3;

	private SmartClient m_smartclient;
	private User m_user;
	private MyKidApplication m_application;

	private View emptyView;
	private XListView container;
	private ZuvAdapter<LeaveCase> itemadapter;
	/**
	 * Avatar display options: the default head image is shown while loading, for an empty URI and
	 * on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Zero-based index of the last page requested.
	 */
	private int page_curr = 0;
	/**
	 * Total record count reported by the last successful response.
	 */
	private long rec_total = 0;
	
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_discover_leavecase_list);
		initSystemBar(R.color.title_bar_color);
		EventBus.getDefault().register(this);
		m_application = (MyKidApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getUser_2();

		options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.icon_default_hp)
									.showImageForEmptyUri(R.drawable.icon_default_hp)
									.showImageOnFail(R.drawable.icon_default_hp)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.build();
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		logger.info("find");
		emptyView = findViewById(R.id.layout_emptyview);
		container = (XListView) findViewById(R.id.layout_lv_container);
		container.setEmptyView(emptyView);
		// Load-more starts enabled and is switched off once a response shows that no further pages
		// exist.
		container.setPullLoadEnable(true);
	}

	@Override
	public void bind() {
		logger.info("bind");
		container.setXListViewListener(xllistener);
	}

	@Override
	public void rend() {
		logger.info("rend");
		setCenterTitle("请假");
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);
		setRightImage(R.drawable.ic_main_title_add, listener);

		// The adapter starts with no data; rows arrive from initData through replaceAll or addAll.
		itemadapter = new ZuvAdapter<LeaveCase>(ViewStack.instance().currentActivity(), null,
				R.layout.item_discover_leavecase_list) {
			@Override
			public void convert(ZuvViewHolder viewholder, LeaveCase item, int position) {

				String title = item.getReason();
				long createdate = item.getCreatetime();
				long starttime = item.getStarttime();
				long endtime = item.getEndtime();
				int status = item.getStatus();
				int leavetype = item.getLeavetype();
				String name = item.getName();
				String headFile = item.getHeadfile();
				String headFileUrl = StringUtils.NotEmpty(headFile) ? m_application.getFileURL(headFile, 1)
						: "drawable://" + R.drawable.icon_default_hp;
				String disease = StringUtils.NotEmpty(item.getDisease()) ? " (" + item.getDisease() + ")" : "";
				// Starts as the normal color, which STATUS_INIT and unknown codes keep. Passed and
				// rejected requests get their own colors, and cancelled ones are set to the normal
				// color explicitly.
				int statusColor =R.color.leavecase_status_normar_color ;

				viewholder.setImageResource(R.id.ci_leave_avatar, headFileUrl, options);
				viewholder.setText(R.id.tv_leave_name, name);
				viewholder.setText(R.id.tv_leave_type, getLeaveType(leavetype) + disease);
				viewholder.setText(R.id.id_leave_date, getDateFormat(createdate,false));
				viewholder.setText(R.id.id_leave_datestart, "开始时间："+getDateFormat(starttime,true));
				viewholder.setText(R.id.id_leave_dateend, "结束时间："+getDateFormat(endtime,true));

				viewholder.setText(R.id.id_leave_status, getStatusInfo(status));

				if (status == STATUS_PASSED) {
					statusColor =R.color.leavecase_status_positive_color;
				} else if (status == STATUS_REJECT) {
					statusColor =R.color.leavecase_status_assertive_color;
				} else if (status == STATUS_CANCEL) {
					statusColor =R.color.leavecase_status_normar_color;
				}
		
				viewholder.setTextColor(R.id.id_leave_status,getResources().getColor(statusColor));
		
			}
		};

		container.setAdapter(itemadapter);
		container.setOnItemClickListener(new ItemListener());

	}

	@Override
	public void post() {
		logger.info("post");
		page_curr = 0;
		initData(0);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override 
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_right_txt:

				// Opens DiscoverLeaveCaseSubmitActivity without waiting for a result.
				Intent intent = new Intent(ViewStack.instance().currentActivity(),
						DiscoverLeaveCaseSubmitActivity.class);
				startActivity(intent);
				break;

			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			}
		}
	};

	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			logger.info("pos : " + position);
			// 列表带有下拉刷新头部，位置需减一
			int pos = position - 1;
			LeaveCase leave = (LeaveCase) itemadapter.getItem(pos);
			if (leave != null) {
				// The item is marked read and the adapter is notified, which updates the row in
				// place. Only the id is passed on, and the detail screen loads the record again
				// from the server.
				leave.setReaded(true);
				itemadapter.notifyDataSetChanged();
				
				Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverLeaveCaseDetailActivity.class);
				intent.putExtra("id", leave.getId());
			    startActivity(intent);	
				
			}
		}
	}

	private XListView.IXListViewListener xllistener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// A pull-down refresh always restarts at page 0 and discards the page count reached by
			// load-more.
			page_curr = 0;
			initData(page_curr);
		}

		@Override
		public void onLoadMore() {
			// The page counter advances before the request and is rolled back if the request fails.
			page_curr = page_curr + 1;
			initData(page_curr);
		}
	};

	/**
	 * EventBus calls this on the main thread for each EventNotifyUI posted, such as the one the
	 * detail screen sends after a cancel, and the list reloads from page 0.
	 */
	public void onEventMainThread(EventNotifyUI event) {
		page_curr = 0;
		initData(page_curr);
	}

	/**
	 * 根据页码请求数据
	 * 
	 * @param pagenum
	 */
	private void initData(final int pagenum) {

		// No request is sent without a user or a selected student id.
		if (m_user == null || m_user.getLastStudentId() == 0) {
			return;
		}

		SmartParams params = new SmartParams();
		// Query parameters: the student id, the page index and PAGE_SIZE.
		params.put("studentid", m_application.getUser_2().getLastStudentId());
		params.put("page", pagenum);
		params.put("size", PAGE_SIZE);
		final String url = m_application.getApisServerURL() + "/nsm/leaves/students/parent";
		m_smartclient.get(url, params, new SmartCallback<NsmLeaveCase>() {

			@Override
			public void onSuccess(int statusCode, NsmLeaveCase result) {
				container.stopRefresh();
				container.stopLoadMore();
				// The result is assumed non-null. A later page with no items keeps the current rows,
				// while an empty first page clears old data.
				if (result.getData() != null && result.getData().getItems() != null) {

					// Stored so that the load-more check below can compare it with the rows
					// requested so far.
					rec_total = result.getData().getTotalcnt();

					List<LeaveCase> items = result.getData().getItems();
					if (items.size() > 0 || pagenum == 0) {
						if (pagenum == 0) {
							itemadapter.replaceAll(items);
						} else {
							itemadapter.addAll(items);
						}
					}

					// For example, with PAGE_SIZE 6 and rec_total 14, page 0 gives 6 < 14 and page
					// 1 gives 12 < 14, so load-more stays on. Page 2 gives 18 < 14, which is
					// false, so it turns off.
					container.setPullLoadEnable((pagenum + 1) * PAGE_SIZE < rec_total);

				}

			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("NsmLeaveCase failure : " + statusCode + "," + message);
				// The rollback applies only while page_curr still equals the failed page. A
				// refresh that reset page_curr to 0 in the meantime is therefore not undone, and a
				// failed page 0 never rolls back.
				if (pagenum > 0 && page_curr == pagenum) {
					page_curr = pagenum - 1;
				}
				Toast.makeText(ViewStack.instance().currentActivity(), message, Toast.LENGTH_SHORT).show();
				container.stopRefresh();
				container.stopLoadMore();
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}
		}, NsmLeaveCase.class);
	}

	/**
	 * With full set, the year, month, day, hour and minute are shown, as used for start and end
	 * times. Otherwise only month and day are shown, as used for the creation date. Non-positive
	 * times give an empty string.
	 */
	private String getDateFormat(long date,boolean full) {
		if (date <= 0) {
			return "";
		}
		String formatpattern = full?"yyyy/MM/dd HH:mm":"MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(formatpattern, Locale.CHINESE);
		return sdf.format(new Date(date));

	}

	/**
	 * The PASSED and CANCEL labels here read "已同意" and "已撤回", which differ from the detail
	 * screen's wording.
	 */
	private String getStatusInfo(int status) {
		String statusStr = "";
		switch (status) {
		case STATUS_INIT:
			statusStr = "待处理";
			break;
		case STATUS_PASSED:
			statusStr = "已同意";
			break;
		case STATUS_REJECT:
			statusStr = "不同意";
			break;
		case STATUS_CANCEL:
			statusStr = "已撤回";
			break;

		default:
			statusStr = "未知";
			break;
		}
		return statusStr;
	}

	/**
	 * Types 1 and 2 are the same codes the detail screen handles, and any other value shows "未知".
	 */
	private String getLeaveType(int type) {
		String typeStr = "";
		switch (type) {
		case 1:
			typeStr = "事假";
			break;
		case 2:
			typeStr = "病假";
			break;
		default:
			typeStr = "未知";
			break;
		}
		return typeStr;
	}

}
