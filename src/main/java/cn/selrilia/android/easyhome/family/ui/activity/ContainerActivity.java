package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.DiscoverAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventRefreshContainerUnread;
import cn.selrilia.android.easyhome.family.event.EnventTabTitleButtonTypeReq;
import cn.selrilia.android.easyhome.family.event.EnventUnreadState;
import cn.selrilia.android.easyhome.family.event.EventDiscoverUnread;
import cn.selrilia.android.easyhome.family.event.EventHuanXinRefresh;
import cn.selrilia.android.easyhome.family.event.EventReLogon;
import cn.selrilia.android.easyhome.family.event.EventRefreshContainerUnread;
import cn.selrilia.android.easyhome.family.persist.DiscoverItem;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentGroupPrivate;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentGroupPublic;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentInform;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentProfile;
import cn.selrilia.android.easyhome.family.util.NotificationProcessorUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventCleanPushMessage;
import com.lanratra.android.common.event.EventPushTopicAttach;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * The main screen after logon, with four tabs: the class ring (the class's topics, or my
 * favourite photos by week, month or year), the informs, the discover list of the other screens,
 * and my profile. The "openIndex" extra picks the tab (TAB_*), the class ring when absent. The
 * tabs show unread counts: informs of notices and attendance, the class ring's new comments and
 * flowers, and on discover the leave and chat counts of their entries.
 */
public class ContainerActivity extends UBaseActivity implements IConfig {
	private static final Logger logger = LoggerFactory.getLogger(ContainerActivity.class);

	public static final int TAB_CLASSRING = 0;
	public static final int TAB_INFORM = 1;
	public static final int TAB_DISCOVER = 2;
	public static final int TAB_PROFILE = 3;

	/** Discover entry types whose unread counts DiscoverAdapter shows and clears. */
	private static final int DISCOVER_TYPE_LEAVE = 54;
	private static final int DISCOVER_TYPE_CHAT = 64;

	private static final String TAG_PUBLIC = "classring_public";
	private static final String TAG_PRIVATE = "classring_private";
	private static final String TAG_INFORM = "inform";
	private static final String TAG_PROFILE = "profile";

	private MyKidApplication m_application;

	private TextView[] tv_tabs;
	private Badge[] badges;
	private View ll_classring_bar;
	private RadioGroup rg_classring_tabs;
	private RadioGroup rg_favor_types;
	private ListView lv_discover;

	private DiscoverAdapter discoverAdapter;
	private List<DiscoverItem> discoverItems = new ArrayList<DiscoverItem>();

	private int noticeUnread = 0;
	private int attendUnread = 0;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_container);
		initSystemBar(R.color.title_bar_color);
		m_application = (MyKidApplication) getApplication();
		EventBus.getDefault().register(this);
	}

	@Override
	public void find() {
		tv_tabs = new TextView[] { (TextView) findViewById(R.id.tv_tab_classring), (TextView) findViewById(R.id.tv_tab_inform),
				(TextView) findViewById(R.id.tv_tab_discover), (TextView) findViewById(R.id.tv_tab_profile) };
		ll_classring_bar = findViewById(R.id.ll_classring_bar);
		rg_classring_tabs = (RadioGroup) findViewById(R.id.rg_classring_tabs);
		rg_favor_types = (RadioGroup) findViewById(R.id.rg_favor_types);
		lv_discover = (ListView) findViewById(R.id.lv_discover);
	}

	@Override
	public void bind() {
		for (int i = 0; i < tv_tabs.length; i++) {
			final int index = i;
			tv_tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		rg_classring_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showClassRing();
			}
		});
		rg_favor_types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 1 week, 2 month, 3 year
				int type = checkedId == R.id.rb_favor_month ? 2 : checkedId == R.id.rb_favor_year ? 3 : 1;
				EventBus.getDefault().post(new EnventTabTitleButtonTypeReq(type));
			}
		});
		lv_discover.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DiscoverItem item = discoverItems.get(position);
				startActivity(new Intent().setClassName(ContainerActivity.this, item.getPath()));
			}
		});
	}

	@Override
	public void rend() {
		badges = new Badge[tv_tabs.length];
		for (int i = 0; i < tv_tabs.length; i++) {
			badges[i] = new QBadgeView(this).bindTarget(tv_tabs[i]);
		}

		addDiscover(DISCOVER_TYPE_CHAT, getString(R.string.discover_mess), DiscoverMessageActivity.class);
		addDiscover(DISCOVER_TYPE_LEAVE, "请假", DiscoverLeaveCaseListActivity.class);
		addDiscover(1, getString(R.string.discover_timecard), DiscoverTimeCardListActivity.class);
		addDiscover(1, getString(R.string.discover_fairy_story), DiscoverFairyActivity.class);
		addDiscover(1, getString(R.string.discover_address), DiscoverAddressActivity.class);
		addDiscover(1, "今日课程", InfoCurrTodayActivity.class);
		addDiscover(1, "今日食谱", InfoRepTodayActivity.class);
		addDiscover(1, getString(R.string.info_title_notice_edu_list), InfoNoticesHistoryEdusActivity.class);
		discoverAdapter = new DiscoverAdapter(this, m_application, discoverItems);
		lv_discover.setAdapter(discoverAdapter);

		selectTab(getIntent().getIntExtra("openIndex", TAB_CLASSRING));
	}

	@Override
	public void post() {
	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent.getIntExtra("openIndex", TAB_CLASSRING));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshUnread();
	}

	/**
	 * A discover entry: its type (a positive type shows the default icon), its name, and the
	 * screen it opens, kept as the entry's path.
	 */
	private void addDiscover(int type, String name, Class<?> screen) {
		DiscoverItem item = new DiscoverItem();
		item.setId(discoverItems.size() + 1);
		item.setType(type);
		item.setName(name);
		item.setPath(screen.getName());
		item.setDispref(discoverItems.size());
		discoverItems.add(item);
	}

	public void selectTab(int index) {
		if (index < TAB_CLASSRING || index > TAB_PROFILE) {
			index = TAB_CLASSRING;
		}
		for (int i = 0; i < tv_tabs.length; i++) {
			tv_tabs[i].setSelected(i == index);
		}
		// The inform and profile pages have title bars of their own.
		layout.setVisibility(index == TAB_CLASSRING || index == TAB_DISCOVER ? View.VISIBLE : View.GONE);
		ll_classring_bar.setVisibility(index == TAB_CLASSRING ? View.VISIBLE : View.GONE);
		lv_discover.setVisibility(index == TAB_DISCOVER ? View.VISIBLE : View.GONE);
		showLeft(false);
		switch (index) {
		case TAB_CLASSRING:
			setCenterTitle("班级圈");
			setRightImage(R.drawable.ic_main_title_add, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ContainerActivity.this, ClassRingPostingActivity.class));
				}
			});
			showClassRing();
			break;
		case TAB_INFORM:
			showFragment(TAG_INFORM);
			break;
		case TAB_DISCOVER:
			setCenterTitle("发现");
			showRight(false);
			showFragment(null);
			break;
		case TAB_PROFILE:
			showFragment(TAG_PROFILE);
			break;
		}
	}

	private void showClassRing() {
		boolean favorites = rg_classring_tabs.getCheckedRadioButtonId() == R.id.rb_classring_private;
		rg_favor_types.setVisibility(favorites ? View.VISIBLE : View.GONE);
		showFragment(favorites ? TAG_PRIVATE : TAG_PUBLIC);
	}

	/**
	 * Shows the page of the tag, made on first use, and hides the others; null hides them all.
	 */
	private void showFragment(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (String t : new String[] { TAG_PUBLIC, TAG_PRIVATE, TAG_INFORM, TAG_PROFILE }) {
			Fragment fragment = fm.findFragmentByTag(t);
			if (t.equals(tag)) {
				if (fragment == null) {
					ft.add(R.id.fl_container, newFragment(t), t);
				} else {
					ft.show(fragment);
				}
			} else if (fragment != null) {
				ft.hide(fragment);
			}
		}
		ft.commit();
	}

	private Fragment newFragment(String tag) {
		if (TAG_PUBLIC.equals(tag)) {
			return new FragmentGroupPublic();
		} else if (TAG_PRIVATE.equals(tag)) {
			return new FragmentGroupPrivate();
		} else if (TAG_INFORM.equals(tag)) {
			return new FragmentInform();
		}
		return new FragmentProfile();
	}

	// /////////////////////////////////////////////////////
	// unread counts
	// /////////////////////////////////////////////////////

	/**
	 * Counts again: notices, attendance and leaves from the stored push messages (each kind with
	 * unread ones answers by EnventUnreadState), chat from the chat client.
	 */
	private void refreshUnread() {
		noticeUnread = 0;
		attendUnread = 0;
		setDiscoverUnread(DISCOVER_TYPE_LEAVE, 0);
		setDiscoverUnread(DISCOVER_TYPE_CHAT, chatUnread());
		updateBadges();
		new NotificationProcessorUtil(m_application).getAllUnreadState();
	}

	private int chatUnread() {
		int count = 0;
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	private void setDiscoverUnread(int type, int count) {
		for (DiscoverItem item : discoverItems) {
			if (item.getType() == type) {
				item.setUnreadcount(count);
			}
		}
		discoverAdapter.notifyDataSetChanged();
	}

	private void updateBadges() {
		int discover = 0;
		for (DiscoverItem item : discoverItems) {
			discover += item.getUnreadcount();
		}
		badges[TAB_CLASSRING].setBadgeNumber(m_application.getCacheUnread((byte) 2));
		badges[TAB_INFORM].setBadgeNumber(noticeUnread + attendUnread);
		badges[TAB_DISCOVER].setBadgeNumber(discover);
	}

	public void onEventMainThread(EnventUnreadState event) {
		int count = event.isState() ? event.getUnreadCount() : 0;
		switch (event.getOtType()) {
		case TYPE_OT_NOTICE:
			noticeUnread = count;
			break;
		case TYPE_OT_ATTEND:
			attendUnread = count;
			break;
		case TYPE_OT_LEAVE:
			setDiscoverUnread(DISCOVER_TYPE_LEAVE, count);
			break;
		default:
			break;
		}
		updateBadges();
	}

	public void onEventMainThread(EventDiscoverUnread event) {
		setDiscoverUnread(DISCOVER_TYPE_LEAVE, event.getLeaveUnreadCount());
		setDiscoverUnread(DISCOVER_TYPE_CHAT, event.getHuanXinUnreadCount());
		updateBadges();
	}

	public void onEventMainThread(EventHuanXinRefresh event) {
		setDiscoverUnread(DISCOVER_TYPE_CHAT, chatUnread());
		updateBadges();
	}

	public void onEventMainThread(EventPushTopicAttach event) {
		updateBadges();
	}

	/** A discover badge dragged away (DiscoverAdapter): the stored pushes of its type are read. */
	public void onEventMainThread(EventCleanPushMessage event) {
		new NotificationProcessorUtil(m_application).updateUnreadState(Integer.parseInt(event.getPushMessageType()));
	}

	public void onEventMainThread(EventRefreshContainerUnread event) {
		refreshUnread();
	}

	public void onEventMainThread(EnventRefreshContainerUnread event) {
		refreshUnread();
	}

	public void onEventMainThread(EventReLogon event) {
		logger.info("EventReLogon");
		refreshUnread();
	}
}
