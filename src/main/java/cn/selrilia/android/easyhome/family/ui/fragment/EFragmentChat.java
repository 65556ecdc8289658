package cn.selrilia.android.easyhome.family.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.event.EventHuanXinRefresh;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Text chat with the chat account in the "userId" argument: its conversation's messages, theirs
 * on the left and mine on the right, and a box to send a text. Showing the messages marks them
 * read; a new message (EventHuanXinRefresh) reloads them.
 */
public class EFragmentChat extends UBaseFragment {

	private String toChatUsername;

	private ListView lv_chat_ease;
	private EditText et_chat_ease;
	private Button bt_chat_ease_send;

	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ChatAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toChatUsername = getArguments() != null ? getArguments().getString("userId") : null;
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_ease, container, false);
		lv_chat_ease = (ListView) view.findViewById(R.id.lv_chat_ease);
		et_chat_ease = (EditText) view.findViewById(R.id.et_chat_ease);
		bt_chat_ease_send = (Button) view.findViewById(R.id.bt_chat_ease_send);

		adapter = new ChatAdapter(inflater);
		lv_chat_ease.setAdapter(adapter);
		bt_chat_ease_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_chat_ease.getText().toString();
				if (TextUtils.isEmpty(text.trim())) {
					return;
				}
				EMMessage message = EMMessage.createTxtSendMessage(text, toChatUsername);
				EMClient.getInstance().chatManager().sendMessage(message);
				et_chat_ease.setText("");
				loadMessages();
			}
		});
		loadMessages();
		return view;
	}

	public void onEventMainThread(EventHuanXinRefresh event) {
		if (adapter != null) {
			loadMessages();
		}
	}

	private void loadMessages() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			messages.addAll(conversation.getAllMessages());
			conversation.markAllMessagesAsRead();
		}
		adapter.notifyDataSetChanged();
		lv_chat_ease.setSelection(adapter.getCount() - 1);
	}

	private class ChatAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		ChatAdapter(LayoutInflater inflater) {
			this.mInflater = inflater;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/** 1 for a message I sent to the other side, 0 for one they sent. */
		@Override
		public int getItemViewType(int position) {
			return toChatUsername != null && toChatUsername.equals(messages.get(position).getTo()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(getItemViewType(position) == 1 ? R.layout.activity_chat_item_right
						: R.layout.activity_chat_item_left, parent, false);
				// sends here are stored at once, so there is no progress or failure to show
				convertView.findViewById(R.id.pb_send).setVisibility(View.GONE);
				convertView.findViewById(R.id.iv_fail).setVisibility(View.GONE);
			}
			EMMessage message = messages.get(position);
			((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(DateUtil.formatDateDT(message.getMsgTime()));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(textOf(message));
			return convertView;
		}
	}

	/** The text of a text message, "" for other kinds. */
	public static String textOf(EMMessage message) {
		return message.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
	}
}
