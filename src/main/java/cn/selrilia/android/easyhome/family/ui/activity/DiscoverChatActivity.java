/*
 * Shows a one-to-one text and voice chat with one contact, named by the otherID extra. The history
 * is paged from the local database and merged with messages still in the application's unsaved
 * cache. Messages go out and come in as EventBus events. Each sent message is marked as sending in
 * the adapter until an EventMessageSendRes arrives, or until a 10-second MessSendTimer moves it to
 * the failed set. The adapter, the Handler and the listener classes share the adapter's item list
 * and its sending and failed eventId sets. The Handler carries resends, keyboard reopening and the
 * playback-finished notice.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cc.zuv.android.wspace.hardware.speex.handler.AudioPlayerHandler;
import cc.zuv.android.wspace.hardware.speex.handler.SpeexCallback;
import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.DiscoverChatAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventMessageReadedClear;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.event.EventMessageSendReq;
import com.lanratra.android.common.event.EventMessageSendRes;
import com.lanratra.android.common.event.EventUpdateContactReq;
import com.lanratra.android.common.event.EventUpdateContactRes;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.persist.MessageLast;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverChatActivity extends UBaseActivity implements MyKidConfig, IConfig {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverChatActivity.class);

	private XListView lv_chat;
	private ImageView iv_opt;
	private EditText et_mess;

	/**
	 * Title shown in the bar. It stays "" when the activity is opened without an Intent.
	 */
	private String otherName = "";

	private InputMethodManager imm;

	// 每页加载的消息条数
	private final String DEFAULT_PAGESIZE = "10";

	private MyKidApplication m_application;
	private User m_user;
	/**
	 * Peer user id. It filters database rows, cached messages and incoming messages. With the
	 * default of 0, post sends no contact update.
	 */
	private long otherID = 0;
	private long groupId = 0;
	private DiscoverChatAdapter adapter;
	/**
	 * List handed to the adapter in find. New messages are inserted at index 0, so index 0 holds
	 * the newest message.
	 */
	private List<MessageItem> items = new ArrayList<MessageItem>();

	// 当前操作图标：1-有文字输入，发送；2-无文字输入，打开语音交互层
	private int currentOpt = 2;

	/**
	 * Reads the peer extras and registers for events. find later uses m_application, so it depends
	 * on this method having set it.
	 */
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_mess_chat);
		m_application = (MyKidApplication) getApplication();
		m_user = m_application.getUser_2();

		// 获取上一页面传进的参数
		Intent intent = getIntent();
		if (intent != null) {
			this.otherName = intent.getStringExtra("otherName");
			this.otherID = intent.getLongExtra("otherID", 0);
			this.groupId = intent.getLongExtra("groupId", 0);
		}

		// Paired with the unregister in destroy. Without that pair the bus would keep delivering
		// to a finished activity.
		EventBus.getDefault().register(this);

	}

	@Override
	public void bind() {
		logger.info("bind");
		lv_chat.setOnItemClickListener(new Listener());
		lv_chat.setXListViewListener(new Listener());
		iv_opt.setOnClickListener(new Listener());

		/**
		 * 添加文本变更事件监听器，用于更新发送图标
		 */
		this.et_mess.addTextChangedListener(new TextWatcher() {

			// Keeps currentOpt and the icon in step with the text. Typing "a" gives 1 and the send
			// icon. Clearing the field gives 2 and the voice icon.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!StringUtil.isNullOrEmpty(s.toString())) {
					currentOpt = 1;
					iv_opt.setImageResource(R.drawable.icon_chat_send);
				} else {
					currentOpt = 2;
					iv_opt.setImageResource(R.drawable.icon_chat_voice);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	public void destroy() {
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The adapter receives the shared handler so it can post messages back here, for example
	 * what=1 with a MessageItem to resend.
	 */
	@Override
	public void find() {
		this.lv_chat = (XListView) findViewById(R.id.lv_chat);
		adapter = new DiscoverChatAdapter(this, m_application, handler, items);
		this.lv_chat.setAdapter(adapter);
		// Only pull-to-refresh is used, and it pages older history through onRefresh. onLoadMore
		// is empty.
		this.lv_chat.setPullLoadEnable(false);

		this.iv_opt = (ImageView) findViewById(R.id.iv_opt);
		this.et_mess = (EditText) findViewById(R.id.et_mess);
	}

	/**
	 * Asks for fresh contact and relationship data, such as the avatar, only when both ids are
	 * positive and a user is logged in. The reply arrives in
	 * onEventMainThread(EventUpdateContactRes).
	 */
	@Override
	public void post() {
		if (otherID > 0 && groupId > 0 && m_user != null) {
			logger.info("更新用户" + otherID + "的缓存信息");

			// 用加载更新用户和关系信息（头像）
			EventUpdateContactReq req = new EventUpdateContactReq();
			req.setHolderId(m_user.getUserId());
			req.setUserId(otherID);
			req.setGroupId(groupId);

			EventBus.getDefault().post(req);
		}
	}

	@Override
	public void rend() {
		this.imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		showTitleBar(true);

		setLeftImage(R.drawable.ic_main_title_back, new Listener());
		setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());

		setCenterTitle(otherName);

		// 加载数据
		loadDatas(0);
	}

	/**
	 * 处理录音界面 DiscoverChatVoiceDialogActivity 的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		logger.info("onActivityResult=" + resultCode + "," + requestCode);

		// The switch is on resultCode, not requestCode. Only result 1 from the voice dialog is
		// handled.
		switch (resultCode) {
		case 1:
			this.et_mess.requestFocus();
			if (data != null && data.getBooleanExtra("isSuccess", false)) {
				String fileName = data.getStringExtra("fileName");
				long recordTime = data.getLongExtra("recordTime", 0);

				logger.info("fileName=" + fileName + ",recordTime=" + recordTime);

				proc_voice_msg(fileName, recordTime);
			}
			// Even when no recording came back, the field regains focus. The keyboard is reopened
			// through handler what=2 after 200 ms.
			handler.sendEmptyMessageDelayed(2, 200L);
			break;
		}

	}

	/**
	 * 重新加载数据
	 */
	private void loadDatas(int pageStartIndex) {

		// Collects the new database page and every cached message, adds them to the adapter,
		// re-sorts newest first and refreshes the view.
		List<MessageItem> messes = new ArrayList<MessageItem>();

		// 删除列表中尚在缓存里的未入库信息
		List<MessageItem> removes = new ArrayList<MessageItem>();
		// A row with id 0 that is still keyed in the cache map is an unsaved message. It is
		// removed here because the cache loop below adds it again, which avoids duplicates across
		// pages.
		for (MessageItem item : this.adapter.getItems()) {
			if (item.getId() == 0 && m_application.getCacheMessageMap().containsKey(item.getEventId())) {
				removes.add(item);
			}
		}
		if (!removes.isEmpty()) {
			this.adapter.getItems().removeAll(removes);
		}
		// The failed set is rebuilt below from the cache alone, so every cached message for this
		// peer is shown as failed.
		this.adapter.getMessesFail().clear();

		// 从数据库中加载数据
		String where = "holderId=" + m_application.getUserId_2() + " and userId=" + this.otherID + " and (type=2 or type=1)";
		String orderBy = "time DESC, sequence DESC";
		// The SQL limit is "offset,count". For example, pageStartIndex 20 gives "20,10", which are
		// the 21st to 30th newest stored rows.
		String limit = pageStartIndex + "," + DEFAULT_PAGESIZE;
		List<MessageItem> db_records = m_application.getDbHelper().findAllByWhere(MessageItem.class, where, orderBy, limit);
		if (db_records != null && !db_records.isEmpty()) {
			for (MessageItem dbmess : db_records) {
				if (dbmess != null) {
					messes.add(dbmess);
				}
			}
			logger.info("加入数据库中的消息个数：" + db_records.size());
		}

		// 从缓存中加载数据
		Map<String, MessageItem> cacheMessMap = m_application.getCacheMessageMap();
		// Cached messages are included only for this peer and only for type 1 or 2, the same types
		// the database query selects.
		if (cacheMessMap != null && !cacheMessMap.isEmpty() && m_user != null) {
			for (MessageItem cachmess : cacheMessMap.values()) {
				if (cachmess != null && cachmess.getUserId() == this.otherID && (cachmess.getType() == 2 || cachmess.getType() == 1)) {
					messes.add(cachmess);
					this.adapter.getMessesFail().add(cachmess.getEventId());// 加入失败列表
				}
			}
			logger.info("加入缓存中的消息个数：" + cacheMessMap.size());
		}
		logger.info("从缓存和数据库中加载的消息个数为:" + messes.size());
		if (messes != null && !messes.isEmpty()) {
			for (MessageItem mess : messes) {
				this.adapter.addItems(mess);
			}

			// Sorts newest first. The later time wins, and with equal times the higher numeric
			// sequence wins. For example, times 5 and 9 put 9 first. Equal times with sequences
			// "3" and "7" put "7" first.
			Collections.sort(this.adapter.getItems(), new Comparator<MessageItem>() {
				@Override
				public int compare(MessageItem lhs, MessageItem rhs) {
					int seq1, seq2;
					int i = 0;
					if (lhs.getTime() != rhs.getTime()) {
						i = rhs.getTime() > lhs.getTime() ? 1 : -1;
					} else {
						// When either sequence is empty or not a number, i stays 0 and the two are
						// treated as equal.
						try {
							if (!StringUtil.isNullOrEmpty(rhs.getSequence()) && !StringUtil.isNullOrEmpty(lhs.getSequence())) {
								seq1 = Integer.parseInt(rhs.getSequence());
								seq2 = Integer.parseInt(lhs.getSequence());
								i = seq1 - seq2;
							}
						} catch (Exception e) {
						}
					}
					return i;
				}
			});

			this.adapter.notifyDataSetChanged();
			// Selects the position equal to the number of messages just added.
			this.lv_chat.setSelection(messes.size());
		}

		logger.info("size=" + this.adapter.getCount());

		// Both stop calls end whichever pull indicator started the load, and the refresh label is
		// stamped with the current time.
		lv_chat.stopLoadMore();
		lv_chat.stopRefresh();
		lv_chat.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * 发送文字消息
	 */
	private void proc_txt_msg() {
		// An empty field only shows a toast and builds no message. Type 1 marks a text message,
		// and comed=false marks it as outgoing.
		String content = this.et_mess.getText().toString();
		if (StringUtil.isNullOrEmpty(content)) {
			Toast.makeText(this, "消息内容不能为空", Toast.LENGTH_SHORT).show();
		} else {

			MessageItem mess = new MessageItem();
			mess.setTime(System.currentTimeMillis());
			mess.setType((byte) 1);
			mess.setComed(false);
			mess.setData(content);
			mess.setHolderId(m_application.getUserId_2());
			mess.setUserId(this.otherID);
			mess.setReaded(false);
			mess.setEventId(EventIdRender.render());
			proc_send(mess);

		}
	}

	/**
	 * 发送语音消息
	 */
	private void proc_voice_msg(String fileName, long recordTime) {

		MessageItem mess = new MessageItem();
		mess.setTime(System.currentTimeMillis());
		mess.setType((byte) 2);
		mess.setComed(false);
		mess.setData(fileName);
		mess.setHolderId(m_application.getUserId_2());
		mess.setUserId(this.otherID);
		mess.setReaded(false);
		// The duration is stored in whole seconds, rounded. For example, recordTime 2600 gives
		// 2600/1000f = 2.6, which becomes "3".
		String extra2 = String.valueOf(Math.round(recordTime / 1000f));

		logger.info("extra2=" + extra2);

		mess.setExtra(extra2);
		mess.setEventId(EventIdRender.render());

		proc_send(mess);
	}

	/**
	 * Shared by text, voice and the what=1 resend. It resets the input and keyboard, posts the
	 * send request, shows the message as sending and starts its timeout.
	 */
	public void proc_send(MessageItem mess) {

		// 清空输入框
		this.et_mess.setText("");
		this.lv_chat.setSelection(this.lv_chat.getCount() - 1);
		this.currentOpt = 2;
		this.iv_opt.setImageResource(R.drawable.icon_chat_voice);
		this.imm.hideSoftInputFromWindow(this.et_mess.getWindowToken(), 0);

		EventMessageSendReq eventMessageSendReq = new EventMessageSendReq();
		eventMessageSendReq.setMessage(mess);

		// post消息
		EventBus.getDefault().post(eventMessageSendReq);

		String eventId = mess.getEventId();

		refreshList(mess, eventId);

		// This is a 10-second deadline with 1-second ticks. If no response has cleared the eventId
		// from the sending set by then, onFinish moves it to failed.
		new MessSendTimer(10000L, 1000L, mess).start();

	}

	/**
	 * Inserting at index 0 keeps the newest-first order that the sort in loadDatas produces.
	 */
	private void refreshList(MessageItem mess, String eventId) {
		// 放入发送缓存表中
		this.adapter.getItems().add(0, mess);

		// 刷新列表
		this.adapter.getMessesSend().add(eventId);
		this.adapter.notifyDataSetChanged();
		this.lv_chat.setSelection(this.adapter.getCount() - 1);
	}

	/**
	 * 打开语音聊天框，按住说话，录音
	 */
	private void proc_open_voice() {
		// Opens the recording dialog with request code 1. The result comes back through
		// onActivityResult.
		this.currentOpt = 2;
		Intent intent = new Intent(this, DiscoverChatVoiceDialogActivity.class);
		startActivityForResult(intent, 1);
	}

	/**
	 * 获取发送状态
	 */
	public void onEventMainThread(EventMessageSendRes res) {
		// Success just clears the sending mark. Failure also adds the eventId to the failed set so
		// the adapter can show it as failed.
		String eventId = res.getEventId();
		if (res.getResultCode() == 1) {
			Toast.makeText(DiscoverChatActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			this.adapter.getMessesSend().remove(eventId);
		} else {
			Toast.makeText(DiscoverChatActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			this.adapter.getMessesFail().add(eventId);
			this.adapter.getMessesSend().remove(eventId);
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * 接收消息
	 */
	public void onEventMainThread(EventMessageReceive res) {

		MessageItem mess = res.getMessage();
		logger.info("收到消息:" + res.getMessage().getData());
		// Accepts only incoming messages from this peer of type 1 or 2. Others are ignored here.
		if (mess.isComed() && mess.getUserId() == this.otherID && (mess.getType() == 2 || mess.getType() == 1)) {

			// The message is being viewed now, so the peer's unread count is cleared, but only
			// when it is above zero.
			MessageLast last = m_application.getMessageLast(otherID);
			if (last != null && last.getUnreadNum() > 0) {
				EventMessageReadedClear event = new EventMessageReadedClear();
				event.setUserId(last.getUserId());
				EventBus.getDefault().post(event);
			}

			this.adapter.getItems().add(0, res.getMessage());
			this.adapter.notifyDataSetChanged();
			this.lv_chat.setSelection(items.size() - 1);
		}
	}

	/**
	 * 更新发送消息的头像
	 */
	public void onEventMainThread(EventUpdateContactRes res) {
		// 更新头像
		if (res.isNeedUpdate()) {
			// The contact data is refreshed elsewhere, so redrawing is enough for the adapter to
			// pick up the new avatar.
			logger.info("需要更新头像");
			this.adapter.notifyDataSetChanged();
			this.lv_chat.setSelection(items.size() - 1);
		}
	}

	/**
	 * A stateless listener, so each registration in bind and rend gets its own instance.
	 */
	class Listener implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			case R.id.iv_opt:
				logger.info("当前操作为:" + currentOpt);
				// The icon's action depends on currentOpt as set by the text watcher.
				switch (currentOpt) {
				// 有文字输入，发送
				case 1:
					proc_txt_msg();
					break;
				case 2:
					// 无文字输入，打开语音交互层
					proc_open_voice();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}

		/**
		 * 点击语音消息时播放录音
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The adapter list is newest first, so a clicked position is mirrored. With 5 items,
			// position 0 reads index 4, the oldest.
			if (arg0.getAdapter() != null && arg0.getCount() - arg2 - 1 >= 0) {
				MessageItem mess = (MessageItem) arg0.getAdapter().getItem(arg0.getCount() - arg2 - 1);
				if (mess != null) {
					String filePath = mess.getData();
					Byte messType = mess.getType();

					logger.info("filePath=" + filePath + ",messType=" + messType);

					// Only voice messages (type 2) with a non-empty file path are played.
					if (!StringUtil.isNullOrEmpty(filePath) && messType != null && messType.byteValue() == 2) {
						try {
							logger.info("path=" + filePath);
							// Any playback in progress is stopped first, so only one clip plays at
							// a time.
							if (AudioPlayerHandler.getInstance().isPlaying()) {
								AudioPlayerHandler.getInstance().stopPlayer();
							}
							AudioPlayerHandler.getInstance().startPlay(filePath, callback);
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
							Toast.makeText(DiscoverChatActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}

		@Override
		public void onRefresh() {
			// The next page's offset is the number of rows shown minus the cached ones. For
			// example, 12 rows with 2 failed or cached gives offset 10.
			loadDatas((DiscoverChatActivity.this.adapter.getCount() - DiscoverChatActivity.this.adapter.getMessesFail().size()));
		}

		@Override
		public void onLoadMore() {
		}

	}

	/**
	 * Playback end is routed through handler what=4 so the toast is shown from the Handler.
	 */
	private SpeexCallback callback = new SpeexCallback() {

		@Override
		public void playOverStop() {
			logger.info("playOverStop");
			handler.sendEmptyMessage(4);
		}

		@Override
		public void recordTimerLimit() {
			logger.info("recordTimerLimit");
		}
	};

	/**
	 * Runs on the thread that created the activity. what=1 resends msg.obj, 2 reopens the keyboard
	 * and 4 reports that playback has ended.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:
				MessageItem mess = (MessageItem) msg.obj;
				DiscoverChatActivity.this.adapter.getItems().remove(mess);
				DiscoverChatActivity.this.adapter.getMessesFail().remove(mess.getEventId());
				// The old copy is removed from the list and from the failed set, and the message
				// gets a fresh timestamp. Without this, proc_send would list the message twice and
				// keep it marked as failed.
				mess.setTime(System.currentTimeMillis());
				proc_send(mess);
				break;
			case 2:
				et_mess.requestFocus();
				imm.showSoftInput(et_mess, 0);
				break;
			case 4:
				Toast.makeText(DiscoverChatActivity.this, "播放完毕", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * One timer is started per send. Only onFinish acts, and onTick does nothing.
	 */
	class MessSendTimer extends CountDownTimer {

		private MessageItem mess;

		public MessSendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public MessSendTimer(long millisInFuture, long countDownInterval, MessageItem mess) {
			this(millisInFuture, countDownInterval);
			this.mess = mess;
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			logger.info("onFinish:" + mess.getEventId() + "消息超时");

			// The message is moved to failed only if it is still marked as sending, so a response
			// that arrived in time is not overridden.
			if (DiscoverChatActivity.this.adapter.getMessesSend().contains(mess.getEventId())) {
				DiscoverChatActivity.this.adapter.getMessesSend().remove(mess.getEventId());
				DiscoverChatActivity.this.adapter.getMessesFail().add(mess.getEventId());
				DiscoverChatActivity.this.adapter.notifyDataSetChanged();
			}

		}

	}
}
