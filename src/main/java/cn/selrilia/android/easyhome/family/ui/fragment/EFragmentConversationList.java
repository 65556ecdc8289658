/*
 * Shows the chat SDK's conversations as a list that is rebuilt from the SDK each time the fragment
 * resumes and each time an EventHuanXinRefresh arrives. loadConversations fills the shared
 * conversations list, which the adapter and the click listener both index by position, so the list
 * and the adapter are always refreshed together. The fragment registers on the EventBus in
 * onCreate and unregisters in onDestroy, so the subscription lasts for the fragment's whole life,
 * not just its view's. A click turns the conversation id into the title, user id and role extras
 * for the chat screen.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.ease.DemoHelper;
import cn.selrilia.android.easyhome.family.event.EventHuanXinRefresh;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatEaseActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chat conversations, latest first: the other side's name from the contacts, the last
 * message, its time and the unread count. A row opens the chat. Chat accounts are named
 * "eh.<userId>.prnt" (parent, role 1) or "eh.<userId>.tchr".
 */
public class EFragmentConversationList extends UBaseFragment {

	/**
	 * Passed to DemoHelper.nameOf for the names shown in the rows and in the chat screen's title.
	 */
	private MyKidApplication m_application;
	/**
	 * Holds only conversations with at least one message, newest last message first; it is cleared
	 * and refilled in place so the adapter keeps reading the same list.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private ConversationAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_application = (MyKidApplication) getActivity().getApplication();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = new ListView(getActivity());
		adapter = new ConversationAdapter(inflater);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps straight into conversations because the ListView has no header
				// rows.
				String account = conversations.get(position).conversationId();
				Intent intent = new Intent(getActivity(), DiscoverChatEaseActivity.class);
				intent.putExtra("title", DemoHelper.nameOf(m_application, account));
				intent.putExtra("userId", DemoHelper.userIdOf(account));
				// Any account not ending in .prnt is taken as role 2, e.g. "eh.42.prnt" gives 1
				// and "eh.42.tchr" gives 2.
				intent.putExtra("role", account.endsWith(".prnt") ? 1 : 2);
				startActivity(intent);
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadConversations();
	}

	/**
	 * Delivered on the main thread by EventBus; the null check drops events that arrive before
	 * onCreateView has made the adapter, since loadConversations calls
	 * adapter.notifyDataSetChanged.
	 */
	public void onEventMainThread(EventHuanXinRefresh event) {
		if (adapter != null) {
			loadConversations();
		}
	}

	private void loadConversations() {
		conversations.clear();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			// Dropping empty conversations here is what lets lastOf and the comparator take the
			// last message without a size check.
			if (!conversation.getAllMessages().isEmpty()) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				// Comparing b before a gives descending order, so a conversation whose last
				// message is at 2000 ms sorts above one at 1000 ms.
				return Long.compare(lastOf(b).getMsgTime(), lastOf(a).getMsgTime());
			}
		});
		adapter.notifyDataSetChanged();
	}

	/**
	 * Needs a non-empty list: with no messages, size() - 1 is -1 and get throws.
	 */
	private static EMMessage lastOf(EMConversation conversation) {
		List<EMMessage> messages = conversation.getAllMessages();
		return messages.get(messages.size() - 1);
	}

	private class ConversationAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ConversationAdapter(LayoutInflater inflater) {
			this.mInflater = inflater;
		}

		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public Object getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; every field below is set on each call, so nothing
			// from the previous conversation stays.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_discover_mess_item, parent, false);
			}
			EMConversation conversation = conversations.get(position);
			EMMessage last = lastOf(conversation);
			int unread = conversation.getUnreadMsgCount();
			TextView tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
			tv_tip.setText(String.valueOf(unread));
			// The badge is hidden at zero unread, so a 0 is never shown.
			tv_tip.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(DemoHelper.nameOf(m_application, conversation.conversationId()));
			((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtil.formatDateDT(last.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_mess)).setText(EFragmentChat.textOf(last));
			return convertView;
		}
	}
}
