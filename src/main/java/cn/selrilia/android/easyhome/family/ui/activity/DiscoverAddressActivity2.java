/*
 * Shows the user's contacts as an expandable, pull-to-refresh list. Group 0 holds role 2 contacts
 * merged from every group the user's babies belong to, followed by one group per distinct class
 * that has role 1 contacts. showDatas rebuilds everything synchronously from the application,
 * adding each Clazz together with its contact list. A pull posts one update request per baby group
 * on EventBus, and every successful response triggers a full rebuild. Child taps open the chat
 * screen only when the activity was launched with "from" equal to 1.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.expandlist.PullToRefreshBase;
import cc.zuv.android.wspace.widget.expandlist.PullToRefreshExpandableListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.DiscoverAddrAdapter2;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventContactManUpdateReq;
import com.lanratra.android.common.event.EventContactManUpdateRes;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.Clazz;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverAddressActivity2 extends UBaseActivity implements IConfig {
	static private final Logger logger = LoggerFactory
			.getLogger(DiscoverAddressActivity2.class);

	// 设置数据
	private List<Clazz> clazzList;
	private List<List<ContactItem>> contactsList;
	private User m_user;
	private DiscoverAddrAdapter2 adapter;

	private MyKidApplication m_application;
	private int from = 1;

	// 设置控件
	private PullToRefreshExpandableListView lv_contact;
	private Listener listener = new Listener();

	// 需要按照拼音重新排序
	private Comparator<ContactItem> comparator = new Comparator<ContactItem>() {
		@Override
		public int compare(ContactItem lhs, ContactItem rhs) {
			// A null or empty letter is replaced with "" on the item itself, so the compare below
			// never sees null and such items sort first.
			if (StringUtil.isNullOrEmpty(lhs.getUserLetter())) {
				lhs.setUserLetter("");
			}
			if (StringUtil.isNullOrEmpty(rhs.getUserLetter())) {
				rhs.setUserLetter("");
			}
			// String.compareTo compares UTF-16 code units, so a letter "B" (66) sorts before "a"
			// (97).
			return lhs.getUserLetter().compareTo(rhs.getUserLetter());
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_discover_address2);
		initSystemBar(R.color.title_bar_color);

		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();
		// A missing "from" extra gives 0, which disables item clicks and makes onChildClick return
		// false.
		from = getIntent().getIntExtra("from", 0);
		clazzList = new ArrayList<Clazz>();
		contactsList = new ArrayList<List<ContactItem>>();
		adapter = new DiscoverAddrAdapter2(this, m_application, clazzList,
				contactsList, from);
		// 注册EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	public void bind() {
		lv_contact.getAdapterView().setOnGroupClickListener(listener);
		lv_contact.getAdapterView().setOnChildClickListener(listener);
		lv_contact.setOnRefreshListener(listener);
		// Only "from" equal to 1 adds the plain item listener; onChildClick checks "from" again on
		// its own.
		if (from == 1)
			lv_contact.getAdapterView().setOnItemClickListener(listener);
	}

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		lv_contact = (PullToRefreshExpandableListView) findViewById(R.id.lv_contact);
		lv_contact.getAdapterView().setGroupIndicator(null); // 设置分组图标不显示
		lv_contact.getAdapterView().setAdapter(adapter);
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
		showDatas();
	}

	private void showDatas() {
		if (m_user == null) {
			Toast.makeText(this, "当前登录用户为空,请重新登录", Toast.LENGTH_SHORT).show();
			// Ends any running refresh and progress so a pull with no user does not leave a
			// spinner running.
			lv_contact.onRefreshComplete();
			UIProgressUtil.cancelProgress();
		} else {
			UIProgressUtil.showProgress(this, true);
			List<Baby> babies = m_application.getBabies(m_user.getUserId());
			// Without babies there is no group to query, so the adapter is left as it was.
			if (babies == null || babies.isEmpty()) {
				Toast.makeText(this, "当前用户不在任何班级", Toast.LENGTH_SHORT).show();
				UIProgressUtil.cancelProgress();
			} else {
				// Both adapter lists are cleared first, because each successful refresh response
				// calls this again and would otherwise append duplicate groups.
				adapter.clearClazz();
				adapter.clearContacts();
				// 添加老师信息
				List<ContactItem> contacts_teacher = new ArrayList<ContactItem>();
				Clazz clazz_tag = new Clazz();
				// Group 0 is added even if no contact is found below, which keeps expandGroup(0)
				// valid.
				adapter.addClazz(clazz_tag);// 老师信息使用一个空对象作为分组标示
				// List.contains relies on ContactItem.equals, so a contact listed in two babies'
				// groups A and B is kept once.
				for (Baby baby : babies) {
					List<ContactItem> contacts_t = m_application
							.getContactList(m_user.getUserId(),
									baby.getGroupId(), 2);
					if (contacts_t != null && !contacts_t.isEmpty()) {
						for (ContactItem contactItem : contacts_t) {
							// 添加非重复非自己的联系人信息（联系人可以通过userID来唯一识别）
							if (contactItem != null
									&& !contacts_teacher.contains(contactItem)
									&& contactItem.getUserId() != m_user
											.getUserId()) {
								contacts_teacher.add(contactItem);
							}
						}
					}
				}
				logger.info("t'size=" + contacts_teacher.size());
				// 重新按照拼音排序
				Collections.sort(contacts_teacher, comparator);
				adapter.addContacts(contacts_teacher);
				// 添加班级和家长信息
				List<Clazz> clazzes = new ArrayList<Clazz>();
				// Clazz.equals decides duplicates here, so two siblings in the same class produce
				// one class group.
				for (Baby baby : babies) {
					logger.info("groupId=" + baby.getGroupId());
					Clazz clazz = new Clazz();
					clazz.setClassName(baby.getClassName());
					clazz.setClassId(baby.getClassId());
					clazz.setGroupId(baby.getGroupId());
					// 添加非重复的班级信息
					if (!clazzes.contains(clazz)) {
						clazzes.add(clazz);
					}
				}
				if (!clazzes.isEmpty()) {
					// Class groups are ordered by class name, and a blank name becomes "" and
					// sorts first.
					Collections.sort(clazzes, new Comparator<Clazz>() {
						@Override
						public int compare(Clazz lhs, Clazz rhs) {
							if (StringUtil.isNullOrEmpty(lhs.getClassName())) {
								lhs.setClassName("");
							}
							if (StringUtil.isNullOrEmpty(rhs.getClassName())) {
								rhs.setClassName("");
							}
							return lhs.getClassName().compareTo(
									rhs.getClassName());
						}
					});
					for (Clazz clazz : clazzes) {
						// Role 1 contacts are fetched per class group and filtered for duplicates
						// and the user's own entry the same way as the role 2 ones.
						List<ContactItem> contacts_p = m_application
								.getContactList(m_user.getUserId(),
										clazz.getGroupId(),
										1);
						List<ContactItem> contacts_p_temp = new ArrayList<ContactItem>();
						if (contacts_p != null && !contacts_p.isEmpty()) {
							for (ContactItem item : contacts_p) {
								// 添加非重复非自己的联系人信息（联系人可以通过userID来唯一识别）
								if (item != null
										&& !contacts_p_temp.contains(item)
										&& item.getUserId() != m_user
												.getUserId()) {
									contacts_p_temp.add(item);
								}
							}
						}
						// A class left with no contacts gets no group, so the group count is 1
						// plus the number of classes that still have contacts.
						if (!contacts_p_temp.isEmpty()) {
							Collections.sort(contacts_p_temp, comparator);
							// addClazz and addContacts are called as a pair, so a group and its
							// children are appended together.
							adapter.addClazz(clazz);
							adapter.addContacts(contacts_p_temp);
						}
					}
					adapter.notifyDataSetChanged();
					lv_contact.getAdapterView().expandGroup(0); // 默认展开第一组--老师联系人
					// On this path the refresh and the progress indicator are ended only after the
					// adapter is notified.
					lv_contact.onRefreshComplete();
					UIProgressUtil.cancelProgress();
				}
			}
		}
	}

	class Listener implements View.OnClickListener,
			AdapterView.OnItemClickListener,
			ExpandableListView.OnGroupClickListener,
			PullToRefreshBase.OnRefreshListener,
			ExpandableListView.OnChildClickListener {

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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Object obj = parent.getItemAtPosition(position);
			if (obj != null) {
				ContactItem contact = (ContactItem) obj;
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
					finish();
				}
			}
		}

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			// Returning false leaves the ExpandableListView to expand or collapse the group
			// normally.
			return false;
		}

		@Override
		public void onRefresh() {
			logger.info("刷新数据");
			// With nothing to request, the refresh ends immediately.
			if (m_user == null) {
				lv_contact.onRefreshComplete();
			} else {
				List<Baby> babies = m_application
						.getBabies(m_user.getUserId());
				if (babies == null || babies.isEmpty()) {
					lv_contact.onRefreshComplete();
				} else {
					// One request per baby: three babies post three requests, and each successful
					// response triggers a full reload. Babies sharing a group id each post their
					// own request.
					for (Baby baby : babies) {
						// 发起刷新联系人数据请求
						logger.info("刷新groupId为" + baby.getGroupId() + "的通讯录数据");
						EventContactManUpdateReq req = new EventContactManUpdateReq(
								baby.getGroupId(), m_user.getUserId());
						EventBus.getDefault().post(req);
					}
				}
			}
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returns true, marking the click as handled, only when "from" is 1. Otherwise it
			// returns false and default handling applies.
			boolean ret = false;
			if (from == 1) {
				// Indexes contactsList, the list object handed to the adapter in prev, by group
				// and child position.
				Object obj = contactsList.get(groupPosition).get(childPosition);
				if (obj != null) {
					ContactItem contact = (ContactItem) obj;
					// Placeholder entries with userId 0 only produce a toast.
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
						finish();
					}
				}
				ret = true;
			}
			return ret;
		}

	}

	public void onEventMainThread(EventContactManUpdateRes res) {
		// Success rebuilds the whole list through showDatas. Any other result only ends the
		// pull-to-refresh.
		if (res.getResultCode() == 1) {
			logger.info("数据刷新成功");
			loadDatas();
		} else {
			lv_contact.onRefreshComplete();
		}
	}
}
