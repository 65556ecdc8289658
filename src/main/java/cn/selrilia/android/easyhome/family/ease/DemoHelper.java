/*
 * A lazily created singleton. init must run once with any context whose application is a
 * MyKidApplication. It starts EMClient with default options and registers a message listener. For
 * each batch of messages, the listener posts one EventHuanXinRefresh, then builds one notification
 * per message. userIdOf and nameOf turn the sender's account into a user id and a display name.
 */
package cn.selrilia.android.easyhome.family.ease;

import android.content.Context;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EventHuanXinRefresh;
import cn.selrilia.android.easyhome.family.ui.fragment.EFragmentChat;
import cn.selrilia.android.easyhome.family.util.NotificationProcessorUtil;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.lanratra.android.common.persist.ContactItem;
import com.lanratra.android.common.persist.User;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up the chat client once for the application, and tells the screens through
 * EventHuanXinRefresh when chat messages arrive, so that they reload them and their unread
 * counts; each arriving message is also notified, opening its chat. Chat accounts are named
 * "eh.<userId>.prnt" (parent, role 1) or "eh.<userId>.tchr".
 */
public class DemoHelper {
	private static final Logger logger = LoggerFactory.getLogger(DemoHelper.class);

	private static DemoHelper instance;

	private DemoHelper() {
	}

	/**
	 * Synchronised, so concurrent callers still end up with a single instance.
	 */
	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Throws ClassCastException unless the application object is a MyKidApplication.
		final MyKidApplication application = (MyKidApplication) context.getApplicationContext();
		EMClient.getInstance().init(context, new EMOptions());
		EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				logger.info("收到聊天消息: " + messages.size());
				// One event covers the whole batch, however many messages it holds.
				EventBus.getDefault().post(new EventHuanXinRefresh());
				NotificationProcessorUtil notifier = new NotificationProcessorUtil(application);
				for (EMMessage message : messages) {
					String account = message.getFrom();
					long userId = userIdOf(account);
					// The role is 1 when the account ends with the P suffix, and 2 for every other
					// account.
					int role = account.endsWith(MyKidConfig.USERNAME_EASE_SUFFIX_P) ? 1 : 2;
					// The last argument is the user id narrowed to int. An account that cannot be
					// parsed gives 0 for both ids.
					notifier.sendHuanXInNotification(nameOf(application, account), EFragmentChat.textOf(message),
							userId, role, (int) userId);
				}
			}
		});
	}

	/** The user id in "eh.<userId>.<role>", 0 when the account has another form. */
	public static long userIdOf(String account) {
		try {
			// This takes the digits between the prefix and the last dot, e.g. 42 from
			// "eh.42.prnt". A null account, a missing dot or non-digits all throw a
			// RuntimeException, which becomes 0.
			return Long.parseLong(account.substring(MyKidConfig.USERNAME_EASE_PREFIX.length(), account.lastIndexOf('.')));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The name of a chat account's user as the contacts hold it, else the account. */
	public static String nameOf(MyKidApplication application, String account) {
		// With no logged-in user, or no contact with a display name, the raw account string is
		// shown.
		User user = application.getUser_2();
		if (user != null) {
			ContactItem contact = application.getContactItem(user.getUserId(), user.getLastGroupId(), userIdOf(account), true);
			if (contact != null && contact.getUserDisplay() != null) {
				return contact.getUserDisplay();
			}
		}
		return account;
	}
}
