/*
 * Lists the latest message of each conversation for the current user, keeping only types 1 and 2
 * with the newest first, and opens a chat when an entry is tapped. loadDatas rebuilds the list
 * from the application's cache each time. It runs from rend, onResume, pull to refresh and every
 * EventMessageReceive posted on the EventBus, which the activity joins in prev and leaves in
 * destroy. The adapter is created in prev, so find, which attaches it to the list view, relies on
 * prev having run first.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.DiscoverMessesHistoryAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventMessageReadedClear;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.MessageLast;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverMessActivity extends UBaseActivity implements MyKidConfig, IConfig {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverMessActivity.class);

	private List<MessageLast> items;
	private DiscoverMessesHistoryAdapter adapter;
	private MyKidApplication m_application;
	private User m_user;
	private List<MessageLast> m_lastlist;
	private XListView lv_mess;
	private TextView tv_nocontent;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);

		init(R.layout.activity_discover_mess);
		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();

		items = new ArrayList<MessageLast>();
		adapter = new DiscoverMessesHistoryAdapter(m_application, items);

		// Registration lets onEventMainThread receive events; destroy unregisters to match.
		EventBus.getDefault().register(this);

	}

	@Override
	public void bind() {
		lv_mess.setOnItemClickListener(new Listener());
		lv_mess.setXListViewListener(new Listener());
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {

		lv_mess = (XListView) findViewById(R.id.lv_mess);
		lv_mess.setAdapter(adapter);
		// Only pull to refresh is enabled, so onLoadMore, which only logs, is not expected to
		// fire.
		lv_mess.setPullLoadEnable(false);
		lv_mess.setPullRefreshEnable(true);
		tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);
	}

	@Override
	public void post() {

	}

	@Override
	public void rend() {

		showTitleBar(true);

		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
		setCenterTitle(R.string.discover_mess);
		setRightImage(R.drawable.ic_main_title_add, new Listener());

		loadDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		logger.info("onResume");

		loadDatas();
	}

	class Listener implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {

				MessageLast messlast = (MessageLast) obj;
				logger.info("messlast:" + messlast);
				
				int unreadnum = messlast.getUnreadNum();
				// The clear event is posted only when there are unread messages, so reopening a
				// conversation already read sends nothing.
				if (unreadnum > 0) {
					EventMessageReadedClear event = new EventMessageReadedClear();
					event.setUserId(messlast.getUserId());
					EventBus.getDefault().post(event);
				}

				long otherID = messlast.getUserId();

				ContactItem contactItem = m_application.getContactItem(m_user.getUserId(), m_user.getLastGroupId(), otherID, true);
				// Placeholder name used when no contact is found for the other user in the current
				// group.
				String userDisplay = "无名";
				if (contactItem != null)
					userDisplay = contactItem.getUserDisplay();

				logger.info("otherID=" + otherID + ",otherName=" + userDisplay);

				Intent intent_chat = new Intent(ViewStack.instance().currentActivity(), DiscoverChatEaseActivity.class);
				intent_chat.putExtra("userId", otherID);
				intent_chat.putExtra("title", userDisplay);
				// The role extra is fixed at 1 for every chat opened from this list.
				intent_chat.putExtra("role", 1);

				startActivity(intent_chat);

			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt: {
				DiscoverMessActivity.this.finish();
			}
				break;
			case R.id.main_title_bar_right_txt: {
				Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverAddressActivity2.class);
				// from=1 is the same extra DiscoverMessageActivity sends to this screen.
				intent.putExtra("from", 1);
				startActivity(intent);
			}
				break;
			default:
				break;
			}

		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");

		}

		@Override
		public void onRefresh() {
			logger.info("onRefresh");

			loadDatas();

		}

	}

	/**
	 * EventBus calls this on the main thread for each received message, so the list view can be
	 * updated directly.
	 */
	public void onEventMainThread(EventMessageReceive res) {

		loadDatas();
	}

	private void loadDatas() {

		logger.info("loadDatas");

		// Cleared first so each call rebuilds the list instead of appending duplicates.
		adapter.clearItems();

		// Ends any running pull-to-refresh animation, since the data come straight from the local
		// cache.
		lv_mess.stopLoadMore();
		lv_mess.stopRefresh();
		lv_mess.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));

		// With no user the list stays empty, and the visibility of the list and the empty text is
		// left as it was.
		if (m_user != null) {

			m_lastlist = m_application.getMessageLastList(m_user.getUserId());

			if (m_lastlist != null && !m_lastlist.isEmpty()) {

				tv_nocontent.setVisibility(View.GONE);
				lv_mess.setVisibility(View.VISIBLE);

				for (MessageLast messLast : m_lastlist) {

					// only message types 1 and 2 are listed
					if (messLast.getType() == 2 || messLast.getType() == 1) {
						adapter.addItem(messLast);
					}
				}
			} else {

				tv_nocontent.setVisibility(View.VISIBLE);
				lv_mess.setVisibility(View.GONE);
			}
		}

		if (adapter.getCount() != 0) {

			Collections.sort(adapter.getItems(), new Comparator<MessageLast>() {

				public int compare(MessageLast lhs, MessageLast rhs) {
					// Sorts newest first. With lhs at time 100 and rhs at 200, the diff is 100 and
					// the result is 1, so lhs goes after rhs. Only the sign is returned because
					// casting a long gap to int could overflow and flip it.
					long diff = rhs.getTime() - lhs.getTime();
					return diff > 0 ? 1 : diff == 0 ? 0 : -1;
				}
			});
		}

		// Called even when nothing was added so a cleared list is redrawn.
		adapter.notifyDataSetChanged();

	}
}
