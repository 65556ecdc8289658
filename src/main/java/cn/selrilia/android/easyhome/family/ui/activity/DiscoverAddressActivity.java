/*
 * Shows a pull-to-refresh list of the logged-in user's contacts for the user's last group, built
 * from two role lists that the application supplies. prev creates the adapter, find attaches it to
 * the list view, and rend fills it through loadDatas. Pulling down posts a contact update request
 * on EventBus, and the matching response event either reloads the list on success or just stops
 * the refresh spinner. When the activity was opened with "from" equal to 1, tapping a contact
 * opens the chat screen for that user and closes this one.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.DiscoverAddrAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventContactManUpdateReq;
import com.lanratra.android.common.event.EventContactManUpdateRes;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverAddressActivity extends UBaseActivity implements IConfig {
	static private final Logger logger = LoggerFactory
			.getLogger(DiscoverAddressActivity.class);

	// 设置数据
	private List<ContactItem> contacts;
	private User m_user;
	private DiscoverAddrAdapter adapter;

	private MyKidApplication m_application;
	private int from = 1;

	// 设置控件
	private XListView lv_contact;
	private TextView tv_nocontent;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_discover_address);

		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();
		// A missing "from" extra yields 0, which replaces the field's initial 1, so item clicks
		// stay unwired in bind.
		from = getIntent().getIntExtra("from", 0);
		contacts = new ArrayList<ContactItem>();
		// Must be created here because find hands it to lv_contact, so prev has to run before
		// find.
		adapter = new DiscoverAddrAdapter(this, m_application, contacts, from);

		// 注册EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	public void bind() {
		lv_contact.setXListViewListener(new Listener());
		if (from == 1)
			lv_contact.setOnItemClickListener(new Listener());
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		// Pairs with the register call in prev; without it the bus keeps a reference to this
		// finished activity and keeps delivering responses to it.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		lv_contact = (XListView) findViewById(R.id.lv_contact);
		lv_contact.setAdapter(adapter);
		// Only pull-to-refresh is enabled; onLoadMore just logs.
		lv_contact.setPullLoadEnable(false);
		lv_contact.setPullRefreshEnable(true);
		tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
		this.showTitleBar(true);
		this.setLeftImage(R.drawable.ic_main_title_back, new Listener());
		this.setLeftTitle(this.getString(R.string.label_action_mainbar_back),
				new Listener());
		this.setCenterTitle(R.string.discover_address);

		loadDatas();

	}

	private void loadDatas() {
		logger.info("loadDatas");
		// showDatas reads the contacts synchronously, so the list is final when the spinners are
		// stopped and the refresh time is stamped in the yyyy-MM-dd HH:mm:ss pattern.
		showDatas();
		lv_contact.stopLoadMore();
		lv_contact.stopRefresh();
		lv_contact.setRefreshTime(DateUtil.formateDate(
				System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}

	private void showDatas() {
		// With no user, only a toast asking to log in again is shown and the list keeps its
		// previous content.
		if (m_user == null) {
			Toast.makeText(this, "当前登录用户为空,请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			UIProgressUtil.showProgress(this, true);
			// The role 2 list is fetched and rendered before the role 1 list, and both use the
			// user's last group.
			List<ContactItem> contacts_t = m_application.getContactList(
					m_user.getUserId(), m_user.getLastGroupId(), 2);
			List<ContactItem> contacts_p = m_application.getContactList(
					m_user.getUserId(), m_user.getLastGroupId(), 1);

			// The empty view replaces the list only when both lists are null or empty; one
			// non-empty list is enough to show the list.
			if ((contacts_p == null || contacts_p.isEmpty())
					&& (contacts_t == null || contacts_t.isEmpty())) {
				UIProgressUtil.cancelProgress();
				lv_contact.setVisibility(View.GONE);
				tv_nocontent.setVisibility(View.VISIBLE);
			} else {
				lv_contact.setVisibility(View.VISIBLE);
				tv_nocontent.setVisibility(View.GONE);
				adapter.clearItems();
				if (contacts_t != null && !contacts_t.isEmpty()) {
					// A placeholder item with userId 0 and the section's role is added before the
					// section's rows; onItemClick treats userId 0 as not a contact.
					ContactItem t_title = new ContactItem();
					t_title.setUserId(0L);
					t_title.setUserRole(2);
					adapter.addItem(t_title);
					for (ContactItem conta : contacts_t) {
						// The logged-in user is skipped, so a list holding only that user still
						// adds a header with no rows under it.
						if (conta.getUserId() != m_user.getUserId()) {
							adapter.addItem(conta);
						}
					}
				}
				if (contacts_p != null && !contacts_p.isEmpty()) {
					ContactItem p_title = new ContactItem();
					p_title.setUserId(0L);
					p_title.setUserRole(1);
					adapter.addItem(p_title);
					for (ContactItem conta : contacts_p) {
						if (conta.getUserId() != m_user.getUserId()) {
							adapter.addItem(conta);
						}
					}
				}
				adapter.notifyDataSetChanged();
				logger.info("size=" + adapter.getCount());
				UIProgressUtil.cancelProgress();
			}
		}
	}

	class Listener implements View.OnClickListener,
			AdapterView.OnItemClickListener, XListView.IXListViewListener {

		public Listener() {
		}

		@Override
		public void onClick(View v) {

			int id = v.getId();
			switch (id)

			{
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt: {
				finish();
				break;
			}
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
			// No request is posted without a logged-in user.
			if (m_user != null) {
				// 发起刷新联系人数据请求
				EventContactManUpdateReq req = new EventContactManUpdateReq(
						m_user.getLastGroupId(), m_user.getUserId());
				EventBus.getDefault().post(req);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				ContactItem contact = (ContactItem) obj;
				// Header placeholders carry userId 0 and only produce a toast.
				if (contact.getUserId() == 0) {
					Toast.makeText(ViewStack.instance().currentActivity(),
							"请选择联系人", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent_chat = new Intent(ViewStack.instance()
							.currentActivity(),
							DiscoverChatEaseActivity.class);
					intent_chat.putExtra("userId", contact.getUserId());
					intent_chat.putExtra("title", contact.getUserDisplay());
					intent_chat.putExtra("role", contact.getUserRole());
					startActivity(intent_chat);
					// Closing this screen after starting the chat means back from the chat does
					// not return to this list.
					finish();
				}
			}
		}
	}

	public void onEventMainThread(EventContactManUpdateRes res) {
		// Result code 1 counts as success: loadDatas rebuilds the list and stops the spinner. Any
		// other code only stops the refresh.
		if (res.getResultCode() == 1) {
			logger.info("数据刷新成功");
			loadDatas();
		} else {
			lv_contact.stopRefresh();
		}
	}
}
