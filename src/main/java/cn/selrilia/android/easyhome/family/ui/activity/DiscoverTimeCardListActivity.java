/*
 * Lists the time cards of the user's last selected student and is the entry point to binding and
 * reporting cards. prev registers the activity on EventBus and destroy unregisters it. Both post
 * and every EventNotifyUI run initData, which fetches the cards and replaces the adapter contents.
 * The bind screen and the loss dialog both publish that event on success, so the list refreshes
 * after either one. Tapping a lost card only shows a hint; any other card opens the loss dialog
 * with its id. The right title-bar id opens the bind screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.TimeCardBinder;
import cn.selrilia.android.easyhome.family.response.NsmTimeCardList;

import com.lanratra.android.common.event.EventNotifyUI;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 卡列表
 */

public class DiscoverTimeCardListActivity extends UBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(DiscoverTimeCardListActivity.class);

	// 卡状态定义
	public final static int CARD_STATUS_INIT = 0;    // 初始化
	/**
	 * These codes are compared with TimeCardBinder.getStatus() in getStatusInfo, in the row
	 * renderer and in the item click handler. A value outside 0–5 is shown as 未知.
	 */
	public final static int CARD_STATUS_EMPTY = 1;   // 空卡
	public final static int CARD_STATUS_INUSE = 2;   // 在用
	public final static int CARD_STATUS_LOSS = 3;   // 挂失
	public final static int CARD_STATUS_DAMAGE = 4;   // 损坏
	public final static int CARD_STATUS_LOCK = 5;   // 禁止使用

	/* Http client */
	private SmartClient m_smartclient;
	private MyKidApplication m_application;
	private User m_user;

	/* 列表控件 */
	private ListView container;
	private View emptyView;
	/**
	 * Created in rend with no data. It holds items only after initData succeeds with a non-empty
	 * list, and the ListView empty view shows while it holds none.
	 */
	private ZuvAdapter<TimeCardBinder> itemadapter;

	/* 按钮监听器 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// The back image falls through to the back text case, so both finish the screen.
				case R.id.main_title_bar_left_btn:
					// 返回
				case R.id.main_title_bar_left_txt:
					finish();
					break;

				case R.id.main_title_bar_right_txt:
					// 启动卡绑定提交
					Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverTimeCardSubmitActivity.class);
					startActivity(intent);
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
		// EventBus registration comes right after the layout, so the activity receives refresh
		// events until destroy unregisters it. The two calls must stay paired.
		super.prev(savedInstanceState);
		logger.info("prev");

		// 布局
		init(R.layout.activity_discover_timecard_list);

		// EventBus
		EventBus.getDefault().register(this);

		m_application = (MyKidApplication) this.getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getUser_2();
	}

	@Override
	public void destroy() {
		logger.info("destroy");

		//EventBus
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		logger.info("find");

		// 初始化空视图
		emptyView = findViewById(R.id.layout_emptyview);
		// 查找列表视图
		container = (ListView) findViewById(R.id.layout_lv_container);
		// 设置空视图
		container.setEmptyView(emptyView);
	}

	@Override
	public void bind() {
		logger.info("bind");
	}

	@Override
	public void rend() {
		logger.info("rend");

		/* 设置标题 */
		setCenterTitle(getString(R.string.discover_timecard));

		/* 设置返回 */
		setLeftTitle("返回", listener);
		setLeftImage(R.drawable.ic_main_title_back, listener);

		/* 设置右侧 */
		setRightImage(R.drawable.ic_main_title_add, listener);

		/*初始化 Adapter */
		itemadapter = new ZuvAdapter<TimeCardBinder>(ViewStack.instance().currentActivity(), null, R.layout.item_discover_timecard_list) {
			@Override
			public void convert(ZuvViewHolder viewholder, TimeCardBinder item, int position) {
				//1.取得数据
				String cardnum = item.getCardcoverno(); // 卡号
				// Bind and loss times are epoch milliseconds passed to getDateFormat; 0 or
				// negative values print as an empty date.
				long binddate = item.getBindtime();           // 绑定时间
				long lossdate = item.getLossreporttime();     // 挂失时间
				String losser = item.getLossreporter();    // 挂失人
				int status = item.getStatus();                  // 卡状态

				//2.设置标题
				viewholder.setText(R.id.id_tv_title, "卡: " + cardnum);

				//3.设置绑定日期
				viewholder.setText(R.id.id_tv_date, "绑定日期: " + getDateFormat(binddate, false));

				//5.设置状态
				viewholder.setText(R.id.id_tv_status, getStatusInfo(status));

				//6. 如果挂失 设置挂失信息
				if (status == CARD_STATUS_LOSS) {
					viewholder.setVisible(R.id.id_rl_loss, true);             // 显示挂失信息
					viewholder.setText(R.id.id_tv_losser, "挂失人: " + losser); // 挂失人
					viewholder.setText(R.id.id_tv_lossdate, "挂失日期: " + getDateFormat(lossdate, false)); // 挂失时间
				} else {
					viewholder.setVisible(R.id.id_rl_loss, false);            // 复用的视图隐藏挂失信息
				}

				//7.状态颜色
				int statuscolor = R.color.leavecase_status_normar_color; // 默认颜色
				if (status == CARD_STATUS_INUSE) { // 在用
					statuscolor = R.color.leavecase_status_positive_color;
				}
				// The color is reset on every bind, so a recycled row never keeps the color of its
				// previous card.
				viewholder.setTextColor(R.id.id_tv_status, getResources().getColor(statuscolor));
			}
		};

		// 设置Adapter
		container.setAdapter(itemadapter);

		// 设置列表Item的监听器
		container.setOnItemClickListener(new ItemListener());
	}

	@Override
	public void post() {
		logger.info("post");
		//更新数据
		initData();
	}

	/*
	 * 捕获通知消息
	 */
	public void onEventMainThread(EventNotifyUI event) {
		//更新数据
		initData();
	}

	/**
	 * 更新数据
	 */
	private void initData() {
		// 用户数据为空或没有子女不继续
		if (m_user == null || m_user.getLastStudentId() == 0)
			return;

		SmartParams params = new SmartParams();
		String url = m_application.getApisServerURL() + "/nsm/attends/student/" + m_user.getLastStudentId() + "/cards";

		m_smartclient.get(url, params, new SmartCallback<NsmTimeCardList>() {

			@Override
			public void onSuccess(int statusCode, NsmTimeCardList result) {

				// A null data block, a null list or an empty list leaves the adapter as it was.
				// The rows already shown stay, even when the server now reports no cards.
				if (result.getData() != null && result.getData().getItems() != null) {
					List<TimeCardBinder> items = result.getData().getItems();
					if (items.size() > 0) {
						itemadapter.replaceAll(items); // 替换列表数据
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("NsmTimeCardList failure : " + statusCode + "," + message);
				Toast.makeText(ViewStack.instance().currentActivity(), message, Toast.LENGTH_SHORT).show();

				// 1006:无效apitoken, 4: 无效的未登录token
				if (statusCode == 1006 || statusCode == 4)
					tokenInvalid();
			}
		}, NsmTimeCardList.class);
	}

	/*
	 * 取得日期
	 */
	private String getDateFormat(long date, boolean full) {
		String dateformatter = "";
		// Zero or negative timestamps give "". Otherwise the pattern depends on full: for example,
		// false formats 1700000000000 as a yyyy/MM/dd date in the device time zone. Every call in
		// this file passes false.
		if (date <= 0) {
			dateformatter = "";
		} else {
			dateformatter = full ? "yyyy/MM/dd HH/mm" : "yyyy/MM/dd";
			SimpleDateFormat sdf = new SimpleDateFormat(dateformatter, Locale.CHINESE);
			dateformatter = sdf.format(new Date(date));
		}
		return dateformatter;
	}

	/*
	 * 取得状态信息
	 */
	private String getStatusInfo(int status) {
		// Maps each CARD_STATUS_* constant to its label; the default branch covers any code the
		// constants do not define.
		String statusinfo = "";
		switch (status) {
			case CARD_STATUS_INIT:
				statusinfo = "初始化";
				break;
			case CARD_STATUS_EMPTY:
				statusinfo = "空卡";
				break;
			case CARD_STATUS_INUSE:
				statusinfo = "在用";
				break;
			case CARD_STATUS_LOSS:
				statusinfo = "挂失";
				break;
			case CARD_STATUS_DAMAGE:
				statusinfo = "损坏";
				break;
			case CARD_STATUS_LOCK:
				statusinfo = "禁止使用";
				break;

			default:
				statusinfo = "未知";
		}
		return statusinfo;
	}

	/**
	 * Item点击监听器
	 */
	private class ItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			logger.info("pos : " + position);

			// The position comes from the ListView and indexes the adapter's current items; a null
			// item makes the click a no-op.
			TimeCardBinder binder = itemadapter.getItem(position);
			if (binder != null) {
				long cardid = binder.getId(); // 家长有此卡的ID
				logger.info("id=" + cardid);

				// Lost cards do not open the loss dialog, so a card cannot be reported twice from
				// here; the toast sends the user to the kindergarten administrator instead.
				if (binder.getStatus() == DiscoverTimeCardListActivity.CARD_STATUS_LOSS) {
					// 提示: 卡已经挂失
					Toast.makeText(ViewStack.instance().currentActivity(), "请联系幼儿园管理员解锁此卡", Toast.LENGTH_SHORT).show();
				} else {
					// 启动卡操作界面
					Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverTimeCardActionDialogActivity.class);
					// The key "cardid" and its long type must match what the loss dialog reads
					// with getLongExtra.
					intent.putExtra("cardid", cardid); // 绑定ID
					startActivity(intent);
				}
			}
		}
	}

}
