package cn.selrilia.android.easyhome.family.ease;

import android.content.Context;

import cn.selrilia.android.easyhome.family.event.EventHuanXinRefresh;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the chat client once for the application, and tells the screens through
 * EventHuanXinRefresh when chat messages arrive, so that they reload them and their unread
 * counts.
 */
public class DemoHelper {
	private static final Logger logger = LoggerFactory.getLogger(DemoHelper.class);

	private static DemoHelper instance;

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		EMClient.getInstance().init(context, new EMOptions());
		EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				logger.info("收到聊天消息: " + messages.size());
				EventBus.getDefault().post(new EventHuanXinRefresh());
			}
		});
	}
}
