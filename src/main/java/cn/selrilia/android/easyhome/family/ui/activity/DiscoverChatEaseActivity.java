/*
 * Hosts a Hyphenate chat fragment for one contact, built from the title, userId and role extras of
 * the launching Intent. The contact id becomes a chat username, for example userId 42 with role 2
 * gives "eh.42.tchr". rend reads the extras, attaches a connection listener and adds the fragment,
 * and destroy detaches the listener. post requests updated contact data over EventBus.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ease.MyConnectionListener;
import cn.selrilia.android.easyhome.family.ui.fragment.EFragmentChat;

import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventUpdateContactOtherReq;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverChatEaseActivity extends UBaseActivity implements MyKidConfig, IConfig {

	private static final Logger logger = LoggerFactory.getLogger(DiscoverChatEaseActivity.class);

	private String toChatUsername = "";
	private String chat_Title = "";
	private long chat_UserId = 0;
	/**
	 * Role 1 selects the ".prnt" suffix. Any other value selects ".tchr".
	 */
	private int chat_role = 1;
	private MyConnectionListener connectionListener;

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.activity_chat_ease);
		initSystemBar(R.color.title_bar_color);
	}

	@Override
	public void post() {

		// Uses chat_UserId, which rend sets. If post ran first, the request would carry 0.
		User m_user = mapp.getUser_2();
		if (m_user != null) {
			EventBus.getDefault().post(new EventUpdateContactOtherReq(chat_UserId, m_user.getLastGroupId(), m_user.getUserId()));
		}
	}

	@Override
	public void find() {

	}

	@Override
	public void bind() {

	}

	@Override
	public void destroy() {
		// Setting the field to null after removal means a second destroy call removes nothing
		// more.
		if (connectionListener != null) {
			EMClient.getInstance().removeConnectionListener(connectionListener);
			connectionListener = null;
		}
	}

	@Override
	public void rend() {

		Intent intent = getIntent();
		if (intent != null) {
			this.chat_Title = intent.getStringExtra("title");
			this.chat_UserId = intent.getLongExtra("userId", 0);
			this.chat_role = intent.getIntExtra("role", 1);

			// eh.<userId>.prnt or eh.<userId>.tchr
			this.toChatUsername = "eh." + this.chat_UserId + (this.chat_role == 1 ? ".prnt" : ".tchr");

			logger.info("[chat_Title]:" + this.chat_Title);
			logger.info("[chat_UserId]:" + this.chat_UserId);
		}

		showTitleBar(true);

		setLeftImage(R.drawable.ic_main_title_back, onClickListener);
		setLeftTitle(getString(R.string.label_action_mainbar_back), onClickListener);

		this.setCenterTitle(this.chat_Title);

		// 注册ease连接监听器
		connectionListener = new MyConnectionListener(DiscoverChatEaseActivity.this);
		EMClient.getInstance().addConnectionListener(connectionListener);

		// 加载聊天会话界面
		EFragmentChat chatFragment = new EFragmentChat();

		Bundle args = new Bundle();
		// The fragment is passed the built username, not the numeric id.
		args.putInt("chatType", 1);
		args.putString("userId", this.toChatUsername);
		args.putString("title", this.chat_Title);
		chatFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_content, chatFragment).commit();

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// No right-button listener is attached here, so this case only applies if one is set
			// elsewhere.
			case R.id.main_title_bar_right_btn:
				Toast.makeText(DiscoverChatEaseActivity.this, "删除", Toast.LENGTH_SHORT).show();
				break;
			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;
			default:
				break;
			}
		}
	};

}
