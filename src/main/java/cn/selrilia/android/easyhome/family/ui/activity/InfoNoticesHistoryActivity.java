/*
 * Shows a user's "normal" notices five per page: one featured notice at the top and four more in a
 * two-by-two grid, with a seek bar for jumping between pages. rend asks for the first page,
 * proc_noticelist fetches it from the API server and turns each result into an InfoNoticeItem in
 * the shared items list, and refreshData writes that list into the slots and updates the pager.
 * Each slot view carries its notice as a tag, so PageListener can read it on click.
 * proc_noticeDetail then posts a read receipt for an unread notice and opens a detail screen. The
 * fields currPage and totalPages are shared by the network callback, the pager labels and the seek
 * bar listener.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoNoticesHistoryActivity extends UBaseActivity implements MyKidConfig {

	private static final Logger logger = LoggerFactory.getLogger(InfoNoticesHistoryActivity.class);

	private MyKidApplication m_application;
	private SmartClient m_smartclient;

	private RelativeLayout rl_info_item_top;
	private ImageView iv_info_from_icon;
	private ImageView iv_info_time_icon;
	private TextView tv_info_title;
	private TextView tv_info_summ;
	private TextView tv_info_from;
	private TextView tv_info_time;

	private View rl_lefttop;
	private TextView tv_info_item_title_lefttop;
	private TextView tv_info_item_summary_lefttop;
	private TextView tv_info_item_time_lefttop;

	private View rl_righttop;
	private TextView tv_info_item_title_righttop;
	private TextView tv_info_item_summary_righttop;
	private TextView tv_info_item_time_righttop;

	private View rl_leftbottom;
	private TextView tv_info_item_title_leftbottom;
	private TextView tv_info_item_summary_leftbottom;
	private TextView tv_info_item_time_leftbottom;

	private View rl_rightbottom;
	private TextView tv_info_item_title_rightbottom;
	private TextView tv_info_item_summary_rightbottom;
	private TextView tv_info_item_time_rightbottom;

	private SeekBar seek_pager;
	private TextView tv_info_last;
	private TextView tv_info_next;

	/**
	 * Reused buffer for the current page only; it is cleared at the start of every successful
	 * response, so it never holds notices from two pages at once.
	 */
	private List<InfoNoticeItem> items;
	/**
	 * Total notice count reported by the server, used only to derive totalPages.
	 */
	private int total = 0;
	/**
	 * One-based page number shown to the user; the request itself sends currPage - 1 because the
	 * server page number starts at 0.
	 */
	private int currPage = 1;
	/**
	 * Page count derived from total with a page size of 5; it becomes the seek bar maximum.
	 */
	private int totalPages = 0;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		// The layout must be inflated here, before find looks up its views.
		init(R.layout.activity_info_notices_list);
		items = new ArrayList<InfoNoticeItem>();
		m_application = (MyKidApplication) getApplication();
		// One client per activity, shared by the list request and the read-receipt request.
		m_smartclient = new SmartClient(m_application);
	}

	/**
	 * Thin wrapper so the first load and the seek bar share one entry point; pagenum is
	 * zero-based.
	 */
	private void loadDatas(int pagenum, int pagesize) {
		proc_noticelist(pagenum, pagesize);
	}

	@Override
	public void find() {
		logger.info("find");
		// find must run before bind and rend, because both use the views looked up here and would
		// hit null fields otherwise.
		rl_info_item_top = (RelativeLayout) findViewById(R.id.rl_info_notices_list_top);
		tv_info_title = (TextView) findViewById(R.id.tv_info_title);
		tv_info_summ = (TextView) findViewById(R.id.tv_info_summ);
		tv_info_from = (TextView) findViewById(R.id.tv_info_from);
		tv_info_time = (TextView) findViewById(R.id.tv_info_time);
		iv_info_from_icon = (ImageView) findViewById(R.id.iv_info_from_icon);
		iv_info_time_icon = (ImageView) findViewById(R.id.iv_info_time_icon);

		rl_lefttop = (View) findViewById(R.id.lefttop);
		// Only the top-left and bottom-right cells get this background, so the two diagonals of
		// the grid are shaded differently.
		rl_lefttop.setBackgroundColor(getResources().getColor(R.color.discover_item_bg1));

		rl_righttop = (View) findViewById(R.id.righttop);

		// The id really is spelled lefbottom, and onClick matches the same id.
		rl_leftbottom = (View) findViewById(R.id.lefbottom);

		rl_rightbottom = (View) findViewById(R.id.rightbottom);
		rl_rightbottom.setBackgroundColor(getResources().getColor(R.color.discover_item_bg1));

		// All four grid cells reuse one item layout with the same child ids, so each lookup is
		// scoped to its cell view instead of the whole window.
		tv_info_item_title_lefttop = (TextView) rl_lefttop.findViewById(R.id.tv_info_item_title);
		tv_info_item_summary_lefttop = (TextView) rl_lefttop.findViewById(R.id.tv_info_item_summary);
		tv_info_item_time_lefttop = (TextView) rl_lefttop.findViewById(R.id.tv_info_item_time);

		tv_info_item_title_righttop = (TextView) rl_righttop.findViewById(R.id.tv_info_item_title);
		tv_info_item_summary_righttop = (TextView) rl_righttop.findViewById(R.id.tv_info_item_summary);
		tv_info_item_time_righttop = (TextView) rl_righttop.findViewById(R.id.tv_info_item_time);

		tv_info_item_title_leftbottom = (TextView) rl_leftbottom.findViewById(R.id.tv_info_item_title);
		tv_info_item_summary_leftbottom = (TextView) rl_leftbottom.findViewById(R.id.tv_info_item_summary);
		tv_info_item_time_leftbottom = (TextView) rl_leftbottom.findViewById(R.id.tv_info_item_time);

		tv_info_item_title_rightbottom = (TextView) rl_rightbottom.findViewById(R.id.tv_info_item_title);
		tv_info_item_summary_rightbottom = (TextView) rl_rightbottom.findViewById(R.id.tv_info_item_summary);
		tv_info_item_time_rightbottom = (TextView) rl_rightbottom.findViewById(R.id.tv_info_item_time);

		seek_pager = (SeekBar) findViewById(R.id.seek_pager);
		tv_info_last = (TextView) findViewById(R.id.tv_info_last);
		tv_info_next = (TextView) findViewById(R.id.tv_info_next);
	}

	@Override
	public void bind() {
		logger.info("bind");
		// Every clickable area gets its own PageListener instance; the listener keeps no state and
		// works only on the outer activity's fields, so sharing one instance would behave the
		// same.
		rl_info_item_top.setOnClickListener(new PageListener());
		rl_lefttop.setOnClickListener(new PageListener());
		rl_righttop.setOnClickListener(new PageListener());
		rl_leftbottom.setOnClickListener(new PageListener());
		rl_rightbottom.setOnClickListener(new PageListener());
		seek_pager.setOnSeekBarChangeListener(new PageListener());
	}

	@Override
	public void rend() {
		logger.info("rend");
		showTitleBar(true);
		// The back image and the back text both lead to proc_back through the title-bar ids
		// handled in onClick.
		setLeftImage(R.drawable.ic_main_title_back, new PageListener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new PageListener());
		setCenterTitle(R.string.info_title_notice_title);
		// First load: page 0 with 5 items, matching the five display slots and the divisor used
		// for totalPages.
		loadDatas(0, 5);

	}

	@Override
	public void post() {
		logger.info("post");
	}

	@Override
	public void destroy() {
		logger.info("destroy");
	}

	/**
	 * Single listener type for clicks and seek bar events; onSeekComplete only logs and is not
	 * registered in this activity.
	 */
	private class PageListener implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnSeekCompleteListener {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			logger.info("onSeekComplete");
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			logger.info("onProgressChanged:" + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			logger.info("onStartTrackingTouch");
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			logger.info("onStopTrackingTouch");
			// Progress is taken only when the drag ends, so moving the thumb does not fire a
			// request for each intermediate value.
			currPage = seekBar.getProgress();
			// Progress 0 is treated as page 1, so dragging to the far left reloads the first page
			// rather than asking for page -1.
			if (currPage == 0) {
				currPage = 1;
			}
			tv_info_last.setText("第" + currPage + "页");
			// Converts back to the zero-based server page, e.g. progress 3 becomes currPage 3 and
			// requests pagenum 2.
			loadDatas(currPage - 1, 5);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_info_notices_list_top:
			case R.id.lefttop:
			case R.id.righttop:
			case R.id.lefbottom:
			case R.id.rightbottom:
				// A slot tag is null when refreshData left that slot empty, so clicking a blank
				// cell does nothing.
				if (v != null && v.getTag() != null) {
					InfoNoticeItem notice = (InfoNoticeItem) v.getTag();
					InfoNoticesHistoryActivity.this.proc_noticeDetail(notice);
				}
				break;
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt: {
				// Both the back arrow and the back label close the screen.
				proc_back();
			}
				break;
			// The right title-bar text opens search; rend sets no right title here, so this case
			// is reached only if that view is wired elsewhere.
			case R.id.main_title_bar_right_txt:
				proc_search();
				break;
			default:
				break;
			}
		}
	}

	private void proc_noticelist(int pagenum, int pagesize) {

		// The progress dialog is cancelled in both callbacks, so each request ends with it
		// dismissed.
		UIProgressUtil.showProgress(this, true);

		// Uses getUserId_2 here, while proc_notice_state and proc_noticeDetail read the user
		// through getUser_2.
		long userId = m_application.getUserId_2();

		String url = m_application.getApisServerURL() + "/nsm/users/" + userId + "/notices/";

		SmartParams params = new SmartParams();
		// The type is fixed to "normal", matching the noticetype extra passed to the detail
		// screen.
		params.put("type", "normal");
		params.put("pagenum", pagenum);
		params.put("pagesize", pagesize);

		m_smartclient.get(url, params, new SmartCallback<NsmUsersLastNotice>() {

			@Override
			public void onFailure(int statusCode, String message) {
				UIProgressUtil.cancelProgress();
				// On failure the pager is disabled and the header shows a no-notices message with
				// its icons hidden; the grid cells keep whatever they showed before.
				seek_pager.setEnabled(false);
				tv_info_title.setText("暂无公告");
				iv_info_from_icon.setVisibility(View.GONE);
				iv_info_time_icon.setVisibility(View.GONE);
				// Status codes 1006 and 4 both hand off to tokenInvalid, on top of the empty-state
				// display above.
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, NsmUsersLastNotice result) {
				UIProgressUtil.cancelProgress();

				// Cleared before the emptiness check, so an empty response also leaves items
				// empty.
				items.clear();

				if (result != null && result.getData() != null && result.getData().getNotices() != null
						&& !result.getData().getNotices().isEmpty()) {

					total = result.getData().getTotalcnt();
					seek_pager.setEnabled(true);
					iv_info_from_icon.setVisibility(View.VISIBLE);
					iv_info_time_icon.setVisibility(View.VISIBLE);
					// Ceiling division by the page size 5: total 12 gives 12 % 5 = 2, so 12 / 5 +
					// 1 = 3 pages; total 10 gives exactly 2.
					totalPages = total % 5 == 0 ? total / 5 : total / 5 + 1;
					logger.info("totalPages=" + totalPages);
					logger.info("items.size=" + items.size());
					List<NsmUsersLastNotice.ResultItem> notices = result.getData().getNotices();

					for (NsmUsersLastNotice.ResultItem item : notices) {
						// The contents are passed twice, once in the summary position, so the
						// summary shown in a slot is the full contents text.
						InfoNoticeItem notice = new InfoNoticeItem(item.getNoticeid(), item.getTitle(), item.getSenderdisplayname(), item.getContents(), item
								.getContents(), item.getPhotos(), item.isIsread(), item.getCreatetime(), item.getFormat());
						items.add(notice);
					}

					// Always true at this point because notices was checked as non-empty and each
					// one is added, so refreshData runs for every non-empty page.
					if (!items.isEmpty()) {
						InfoNoticesHistoryActivity.this.refreshData(items);
					}
				} else {
					// An empty or missing page gets the same no-notices header as a failure,
					// without the token check.
					seek_pager.setEnabled(false);
					tv_info_title.setText("暂无公告");
					iv_info_from_icon.setVisibility(View.GONE);
					iv_info_time_icon.setVisibility(View.GONE);
				}
			}

		}, NsmUsersLastNotice.class, false);
	}

	private void proc_notice_state(long noticeId) {
		// Builds the receipt URL from the notice id; readtime is the device clock in milliseconds
		// and receipt is sent empty.
		long userId = m_application.getUser_2().getUserId();
		String url = m_application.getApisServerURL() + "/nsm/users/" + userId + "/notices/" + noticeId + "/receipts";

		SmartParams params = new SmartParams();
		params.put("readtime", System.currentTimeMillis());
		params.put("receipt", "");

		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				// The server message is shown to the user; codes 1006 and 4 also call
				// tokenInvalid, as in the list request.
				Toast.makeText(InfoNoticesHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				// Success only logs, so the item's read flag in items stays unchanged until the
				// page is fetched again.
				logger.info("公告" + noticeId + "已阅");
			}

		}, Result.class);
	}

	/**
	 * Maps list positions to slots in a fixed order: 0 top, 1 top-left, 2 top-right, 3
	 * bottom-left, 4 bottom-right. Each branch handles one exact size from 1 to 5 and blanks the
	 * unused slots by clearing text and tag, so a short last page shows no leftovers from the
	 * previous page.
	 */
	private void refreshData(List<InfoNoticeItem> notices) {
		if (notices != null && !notices.isEmpty()) {

			// A list longer than 5 matches none of these branches, so the slots keep their old
			// content while the pager below still updates.
			if (notices.size() == 5) {
				rl_info_item_top.setTag(notices.get(0));
				tv_info_title.setText(notices.get(0).getTitle());
				tv_info_summ.setText(notices.get(0).getSummary());
				tv_info_from.setText(notices.get(0).getFrom());
				// Only the top slot shows the sender; the grid cells show title, summary and date.
				tv_info_time.setText(DateUtil.getDate(this, notices.get(0).getCreateTime()));

				rl_lefttop.setTag(notices.get(1));
				tv_info_item_title_lefttop.setText(notices.get(1).getTitle());
				tv_info_item_summary_lefttop.setText(notices.get(1).getSummary());
				tv_info_item_time_lefttop.setText(DateUtil.getDate(this, notices.get(1).getCreateTime()));

				rl_righttop.setTag(notices.get(2));
				tv_info_item_title_righttop.setText(notices.get(2).getTitle());
				tv_info_item_summary_righttop.setText(notices.get(2).getSummary());
				tv_info_item_time_righttop.setText(DateUtil.getDate(this, notices.get(2).getCreateTime()));

				rl_leftbottom.setTag(notices.get(3));
				tv_info_item_title_leftbottom.setText(notices.get(3).getTitle());
				tv_info_item_summary_leftbottom.setText(notices.get(3).getSummary());
				tv_info_item_time_leftbottom.setText(DateUtil.getDate(this, notices.get(3).getCreateTime()));

				rl_rightbottom.setTag(notices.get(4));
				tv_info_item_title_rightbottom.setText(notices.get(4).getTitle());
				tv_info_item_summary_rightbottom.setText(notices.get(4).getSummary());
				tv_info_item_time_rightbottom.setText(DateUtil.getDate(this, notices.get(4).getCreateTime()));

			}

			if (notices.size() == 4) {
				rl_info_item_top.setTag(notices.get(0));
				tv_info_title.setText(notices.get(0).getTitle());
				tv_info_summ.setText(notices.get(0).getSummary());
				tv_info_from.setText(notices.get(0).getFrom());
				tv_info_time.setText(DateUtil.getDate(this, notices.get(0).getCreateTime()));

				rl_lefttop.setTag(notices.get(1));
				tv_info_item_title_lefttop.setText(notices.get(1).getTitle());
				tv_info_item_summary_lefttop.setText(notices.get(1).getSummary());
				tv_info_item_time_lefttop.setText(DateUtil.getDate(this, notices.get(1).getCreateTime()));

				rl_righttop.setTag(notices.get(2));
				tv_info_item_title_righttop.setText(notices.get(2).getTitle());
				tv_info_item_summary_righttop.setText(notices.get(2).getSummary());
				tv_info_item_time_righttop.setText(DateUtil.getDate(this, notices.get(2).getCreateTime()));

				rl_leftbottom.setTag(notices.get(3));
				tv_info_item_title_leftbottom.setText(notices.get(3).getTitle());
				tv_info_item_summary_leftbottom.setText(notices.get(3).getSummary());
				tv_info_item_time_leftbottom.setText(DateUtil.getDate(this, notices.get(3).getCreateTime()));

				// Clearing the tag is what makes onClick ignore this blank cell.
				rl_rightbottom.setTag(null);
				tv_info_item_title_rightbottom.setText("");
				tv_info_item_summary_rightbottom.setText("");
				tv_info_item_time_rightbottom.setText("");

			}

			if (notices.size() == 3) {
				rl_info_item_top.setTag(notices.get(0));
				tv_info_title.setText(notices.get(0).getTitle());
				tv_info_summ.setText(notices.get(0).getSummary());
				tv_info_from.setText(notices.get(0).getFrom());
				tv_info_time.setText(DateUtil.getDate(this, notices.get(0).getCreateTime()));

				rl_lefttop.setTag(notices.get(1));
				tv_info_item_title_lefttop.setText(notices.get(1).getTitle());
				tv_info_item_summary_lefttop.setText(notices.get(1).getSummary());
				tv_info_item_time_lefttop.setText(DateUtil.getDate(this, notices.get(1).getCreateTime()));

				rl_righttop.setTag(notices.get(2));
				tv_info_item_title_righttop.setText(notices.get(2).getTitle());
				tv_info_item_summary_righttop.setText(notices.get(2).getSummary());
				tv_info_item_time_righttop.setText(DateUtil.getDate(this, notices.get(2).getCreateTime()));

				rl_leftbottom.setTag(null);
				tv_info_item_title_leftbottom.setText("");
				tv_info_item_summary_leftbottom.setText("");
				tv_info_item_time_leftbottom.setText("");

				rl_rightbottom.setTag(null);
				tv_info_item_title_rightbottom.setText("");
				tv_info_item_summary_rightbottom.setText("");
				tv_info_item_time_rightbottom.setText("");

			}

			if (notices.size() == 2) {
				rl_info_item_top.setTag(notices.get(0));
				tv_info_title.setText(notices.get(0).getTitle());
				tv_info_summ.setText(notices.get(0).getSummary());
				tv_info_from.setText(notices.get(0).getFrom());
				tv_info_time.setText(DateUtil.getDate(this, notices.get(0).getCreateTime()));

				rl_lefttop.setTag(notices.get(1));
				tv_info_item_title_lefttop.setText(notices.get(1).getTitle());
				tv_info_item_summary_lefttop.setText(notices.get(1).getSummary());
				tv_info_item_time_lefttop.setText(DateUtil.getDate(this, notices.get(1).getCreateTime()));

				rl_righttop.setTag(null);
				tv_info_item_title_righttop.setText("");
				tv_info_item_summary_righttop.setText("");
				tv_info_item_time_righttop.setText("");

				rl_leftbottom.setTag(null);
				tv_info_item_title_leftbottom.setText("");
				tv_info_item_summary_leftbottom.setText("");
				tv_info_item_time_leftbottom.setText("");

				rl_rightbottom.setTag(null);
				tv_info_item_title_rightbottom.setText("");
				tv_info_item_summary_rightbottom.setText("");
				tv_info_item_time_rightbottom.setText("");

			}

			// With a single notice only the featured top area is filled and all four grid cells
			// are blanked.
			if (notices.size() == 1) {
				rl_info_item_top.setTag(notices.get(0));
				tv_info_title.setText(notices.get(0).getTitle());
				tv_info_summ.setText(notices.get(0).getSummary());
				tv_info_from.setText(notices.get(0).getFrom());
				tv_info_time.setText(DateUtil.getDate(this, notices.get(0).getCreateTime()));

				rl_lefttop.setTag(null);
				tv_info_item_title_lefttop.setText("");
				tv_info_item_summary_lefttop.setText("");
				tv_info_item_time_lefttop.setText("");

				rl_righttop.setTag(null);
				tv_info_item_title_righttop.setText("");
				tv_info_item_summary_righttop.setText("");
				tv_info_item_time_righttop.setText("");

				rl_leftbottom.setTag(null);
				tv_info_item_title_leftbottom.setText("");
				tv_info_item_summary_leftbottom.setText("");
				tv_info_item_time_leftbottom.setText("");

				rl_rightbottom.setTag(null);
				tv_info_item_title_rightbottom.setText("");
				tv_info_item_summary_rightbottom.setText("");
				tv_info_item_time_rightbottom.setText("");

			}

			logger.info("size=" + notices.size());
			// Max is totalPages and progress is currPage, so the thumb sits at the current page;
			// progress 0 stays reachable and is mapped to page 1 on release.
			seek_pager.setMax(totalPages);
			seek_pager.setProgress(currPage);
			// Left label shows "page N" and right label shows "N pages in total".
			tv_info_last.setText("第" + currPage + "页");
			tv_info_next.setText("共" + totalPages + "页");
		} else {
			// Reached only when called with null or an empty list; onSuccess never does that,
			// because it checks for emptiness first.
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void proc_back() {
		logger.info("proc_back");
		finish();

	}

	private void proc_search() {
		logger.info("proc_search");
		startActivity(new Intent(this, InfoSearchActivity.class));
	}

	private void proc_noticeDetail(InfoNoticeItem item) {
		logger.info("proc_noticeDetail:" + item.getTitle());
		// The receipt is sent before the detail screen opens, and only for notices the server
		// reported as unread.
		if (!item.isReaded()) {
			proc_notice_state(item.getInfoId());
		}
		// A notice with a null format opens nothing, although its receipt may already have been
		// sent above.
		if (item.getFormat() != null) {
			// Only the exact value "html" picks the web view; any other non-null format opens the
			// plain detail screen.
			Intent intent = new Intent(this, "html".equals(item.getFormat()) ? InfoNoticeDetailWebActivity.class : InfoNoticeDetailActivity.class);
			intent.putExtra("noticetype", "normal");
			// The detail screen gets item.getId(), while the receipt above uses item.getInfoId().
			intent.putExtra("noticeId", item.getId());
			intent.putExtra("schoolId", m_application.getUser_2().getLastSchoolId());
			startActivity(intent);
		}
	}

}
