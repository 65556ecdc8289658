/*
 * Drives a teacher chat from end to end under Robolectric, over two paths. The chat-SDK path sends
 * and receives through the conversation list and the chat screen, with `receive` injecting texts
 * into the chat client. The service path posts each incoming item as an `EventMessageReceive` on
 * the default EventBus, with `incoming` building the item. Every test first runs the private
 * `logon`, which starts the services and waits for the class contacts, then follows the started
 * screens with `next`. Asynchronous effects are polled with `waitFor` rather than asserted at
 * once. Rows are read by asking the adapter for a fresh view, so checks see the adapter's current
 * data without any layout.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cc.zuv.android.wspace.widget.expandlist.PullToRefreshExpandableListView;
import cn.selrilia.android.easyhome.family.persist.DiscoverItem;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverAddressActivity2;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatEaseActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverChatVoiceDialogActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverMessActivity;
import cn.selrilia.android.easyhome.family.ui.activity.DiscoverMessageActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.persist.MessageLast;
import de.greenrobot.event.EventBus;

/** Chat with a teacher, through the chat SDK (conversation list) and through MainerService (message history). */
public class ChatJobTest extends AppTestBase {

	/**
	 * The chat-SDK account that holds the teacher's conversation; `count`, `receive` and the
	 * unread-count checks all key on this same string.
	 */
	private static final String TEACHER = "eh.2001.tchr";

	@Test
	public void chatWithTeacherFromTheConversationList() throws Exception {
		// `logon` returns only after the contact list is filled, which the address book opened
		// below depends on.
		ContainerActivity c = logon();
		c.findViewById(R.id.tv_tab_discover).performClick();
		((ListView) c.findViewById(R.id.lv_discover)).performItemClick(null, 0, 0);
		Activity messages = next(c);
		assertEquals(DiscoverMessageActivity.class, messages.getClass());

		// "+" opens the contacts grouped by class; the teachers' group is open: the teacher starts a chat
		click(messages, R.id.main_title_bar_right_txt);
		Activity book = next(messages);
		assertEquals(DiscoverAddressActivity2.class, book.getClass());
		ExpandableListView ev = ((PullToRefreshExpandableListView) book.findViewById(R.id.lv_contact)).getAdapterView();
		// In an ExpandableListView's flat positions the header views come first, then the group
		// row, then its children. So `headers + 1` is the first child of the first, expanded
		// group.
		ev.performItemClick(null, ev.getHeaderViewsCount() + 1, 0);
		Activity chat = next(book);
		assertEquals(DiscoverChatEaseActivity.class, chat.getClass());
		assertEquals("李老师", ((TextView) chat.findViewById(R.id.label_tv_title)).getText().toString());

		// an empty or blank message is not sent
		EMConversation old = EMClient.getInstance().chatManager().getConversation(TEACHER);
		// The conversation may not exist yet (null) or may already hold messages. Taking this
		// baseline makes every later expectation relative, so `sent + 1` means exactly one new
		// message.
		int sent = old == null ? 0 : old.getAllMessages().size();
		// This first click is made while the field is still empty, the next one with only spaces
		// typed; neither may add a message.
		click(chat, R.id.bt_chat_ease_send);
		setText(chat, R.id.et_chat_ease, "  ");
		click(chat, R.id.bt_chat_ease_send);
		assertEquals(sent, count(TEACHER));

		setText(chat, R.id.et_chat_ease, "老师好");
		click(chat, R.id.bt_chat_ease_send);
		assertEquals(sent + 1, count(TEACHER));
		// A successful send empties the input field.
		assertEquals("", ((TextView) chat.findViewById(R.id.et_chat_ease)).getText().toString());
		ListView lv = (ListView) chat.findViewById(R.id.lv_chat_ease);
		// The newest message is always at the last adapter position.
		assertEquals("老师好", text(row(lv, lv.getCount() - 1), R.id.tv_content));

		// the answer while the chat is open shows at once, read
		receive("你好, 有什么事?");
		// The SDK hands the answer over asynchronously, so the list is polled until it holds both
		// the sent text and the answer, that is `sent + 2`.
		assertTrue(waitFor(() -> lv.getCount() == sent + 2));
		assertEquals("你好, 有什么事?", text(row(lv, lv.getCount() - 1), R.id.tv_content));
		// The answer arrived while the chat was open, so the conversation keeps no unread
		// messages.
		assertEquals(0, EMClient.getInstance().chatManager().getConversation(TEACHER).getUnreadMsgCount());

		// back in the list, the latest conversation on top: the next answers are counted unread on it
		click(chat, R.id.main_title_bar_left_txt);
		// The chat is closed before the next two answers arrive, so they are counted unread
		// instead of read at once.
		closeFinished();
		receive("明天见");
		receive("记得带水杯");
		// `conversations` idles the main looper first, so list updates posted by the screen are
		// applied before row 0 is read.
		ListView list = conversations(messages);
		// `tv_tip` on the top row shows the unread count. The wait ends only once both answers are
		// counted.
		assertTrue(waitFor(() -> list.getCount() > 0 && "2".equals(text(row(list, 0), R.id.tv_tip))));
		View first = row(list, 0);
		assertEquals("李老师", text(first, R.id.tv_name));
		assertEquals("记得带水杯", text(first, R.id.tv_mess));
		ListView discover = (ListView) c.findViewById(R.id.lv_discover);
		// The discover entry at position 0 carries the same unread total, 2.
		assertEquals(2, ((DiscoverItem) discover.getAdapter().getItem(0)).getUnreadcount());
		// and notified: the teacher's name and the latest text, opening the chat with the teacher
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 2001, the same number the intent below carries as
		// its `userId` extra.
		Notification n = shadowOf(nm).getNotification(2001);
		assertEquals("李老师", shadowOf(n).getContentTitle().toString());
		assertEquals("记得带水杯", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(DiscoverChatEaseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2001, open.getLongExtra("userId", 0));
		assertEquals(2, open.getIntExtra("role", 0)); // a teacher's chat

		// opening it reads them
		list.performItemClick(first, 0, 0);
		Activity again = next(messages);
		assertEquals(DiscoverChatEaseActivity.class, again.getClass());
		// The reopened chat lists the baseline plus four: one sent text and three answers.
		assertEquals(sent + 4, ((ListView) again.findViewById(R.id.lv_chat_ease)).getCount());
		assertEquals(0, EMClient.getInstance().chatManager().getConversation(TEACHER).getUnreadMsgCount());
	}

	@Test
	public void messageThroughServiceShowsInChatAndHistory() throws Exception {
		logon();
		// Opens the service-backed chat directly, with the other user's id, name and group id as
		// extras, without going through the lists.
		Intent intent = new Intent(app, DiscoverChatActivity.class).putExtra("otherID", 2001L).putExtra("otherName", "李老师")
				.putExtra("groupId", 201L);
		DiscoverChatActivity chat = launch(DiscoverChatActivity.class, intent);
		ListView lv = (ListView) chat.findViewById(R.id.lv_chat);
		// Baseline of rows already shown, so the later counts are relative.
		int shown = lv.getAdapter().getCount();

		// with no text the button opens the voice recorder: nothing is sent
		click(chat, R.id.iv_opt);
		assertEquals(DiscoverChatVoiceDialogActivity.class.getName(),
				shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// Neither the message cache nor the last-message record for user 2001 was touched by the
		// voice click.
		assertTrue(app.getCacheMessageMap().isEmpty());
		assertNull(app.getMessageLast(2001));

		setText(chat, R.id.et_mess, "老师好");
		click(chat, R.id.iv_opt);
		// A typed text turns the same button into send. It adds one row and one cached message,
		// and stores a last-message record with no unread.
		assertEquals(shown + 1, lv.getAdapter().getCount());
		assertEquals(1, app.getCacheMessageMap().size());
		MessageLast last = app.getMessageLast(2001);
		assertEquals("老师好", last.getData());
		assertEquals(0, last.getUnreadNum());

		// an answer while the chat is open shows in it, read
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's channel is modelled by posting the item on the default EventBus, where the
		// open chat picks it up.
		EventBus.getDefault().post(new EventMessageReceive(incoming("你好")));
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == shown + 2));
		assertEquals(0, app.getMessageLast(2001).getUnreadNum());
		// No notification is raised while the chat is open.
		assertNull(shadowOf(nm).getNotification(2001));

		// the chat closed, two more are counted in the history and told by a notification
		click(chat, R.id.main_title_bar_left_txt);
		closeFinished();
		EventBus.getDefault().post(new EventMessageReceive(incoming("明天见")));
		EventBus.getDefault().post(new EventMessageReceive(incoming("记得带水杯")));
		// With the chat closed each answer raises the unread count. The notification text puts
		// that count in parentheses before the newest text, e.g. 2 unread with the second text
		// gives "(2条)" followed by it.
		assertEquals(2, app.getMessageLast(2001).getUnreadNum());
		assertEquals("(2条)记得带水杯", shadowOf(shadowOf(nm).getNotification(2001)).getContentText().toString());

		// the notification opens the history
		shadowOf(nm).getNotification(2001).contentIntent.send();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(DiscoverMessActivity.class.getName(), open.getComponent().getClassName());
		DiscoverMessActivity history = launch(DiscoverMessActivity.class, open);
		ListView lm = (ListView) history.findViewById(R.id.lv_mess);
		int h = lm.getHeaderViewsCount();
		// Exactly one data row lies between the header and footer views: the single conversation
		// with the teacher.
		assertEquals(1, lm.getAdapter().getCount() - h - lm.getFooterViewsCount());
		View row = row(lm, h);
		assertEquals("李老师", text(row, R.id.tv_name));
		assertEquals("记得带水杯", text(row, R.id.tv_mess));
		assertEquals("2", text(row, R.id.tv_tip));

		// opening it clears the count and opens the chat
		lm.performItemClick(row, h, 0);
		// The count is cleared asynchronously after the click, so it is polled.
		assertTrue(waitFor(() -> app.getMessageLast(2001).getUnreadNum() == 0));
		assertEquals(DiscoverChatEaseActivity.class.getName(),
				shadowOf(history).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void voiceMessageRecordedSentAndPlayedBack() throws Exception {
		// the microphone gives 8 kHz 16-bit samples in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// An interrupted read returns 0 bytes instead of throwing.
				try { Thread.sleep(size / 16); } catch (InterruptedException e) { return 0; }
				for (int i = 0; i < size; i++) data[offset + i] = (byte) (i * 7);
				return size;
			}
		});
		logon();
		DiscoverChatActivity chat = launch(DiscoverChatActivity.class, new Intent(app, DiscoverChatActivity.class)
				.putExtra("otherID", 2001L).putExtra("otherName", "李老师").putExtra("groupId", 201L));
		ListView lv = (ListView) chat.findViewById(R.id.lv_chat);
		int h = lv.getHeaderViewsCount();
		// With no text typed, `iv_opt` starts the voice dialog. Its intent is kept so the result
		// can be routed back to the chat.
		click(chat, R.id.iv_opt);
		Intent ask = shadowOf(chat).getNextStartedActivity();
		Activity voice = launch(DiscoverChatVoiceDialogActivity.class, ask);

		// the speak button held down for two and a half seconds records a speex file, given back to the chat
		View speak = voice.findViewById(R.id.iv_speak);
		// The touch point is the centre of the speak button in window coordinates. It is
		// dispatched to the activity, which routes it down to the button.
		int[] at = new int[2];
		speak.getLocationInWindow(at);
		float x = at[0] + speak.getWidth() / 2f, y = at[1] + speak.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Real time must pass so the recorder can read from the paced source; 2500 ms × 16
		// bytes/ms gives about 40000 bytes. `waitFor` serves only as a wait here, and its result
		// is ignored.
		long until = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > until);
		// The up event shares the down time `t` and carries an event time 2500 ms later, matching
		// the hold.
		voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500, MotionEvent.ACTION_UP, x, y, 0));
		assertTrue(voice.isFinishing());
		Intent result = shadowOf(voice).getResultIntent();
		String file = result.getStringExtra("fileName");
		// The file may still be written after the dialog finishes, so its length is polled until
		// non-zero.
		assertTrue(waitFor(() -> new File(file).length() > 0));
		// Hands the dialog's result code and intent to the chat under the original request, as the
		// framework would on return.
		shadowOf(chat).receiveResult(ask, shadowOf(voice).getResultCode(), result);

		// sent as a voice message of 2 or 3 seconds, shown in the chat
		assertEquals(2, app.getMessageLast(2001).getType());
		MessageItem sent = (MessageItem) lv.getAdapter().getItem(h);
		assertEquals(file, sent.getData());
		// The extra holds the length in whole seconds, 2 or 3, because the hold lasted about 2.5
		// s; the extra itself is the failure message.
		assertTrue(sent.getExtra(), sent.getExtra().matches("[23]"));

		// clicking it plays it to the end
		lv.performItemClick(row(lv, h), h, 0);
		// Playback runs asynchronously; its end shows as a toast.
		assertTrue(waitFor(() -> "播放完毕".equals(ShadowToast.getTextOfLatestToast())));
	}

	// ------------------------------------------------------------

	private ContainerActivity logon() throws Exception {
		// Logs on with the test credentials and starts the app services, then follows the logon
		// screen to the main screen.
		Activity a = logon("13800000001", "123456");
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		// the class's contacts, loaded after the babies
		assertTrue(waitFor(() -> !app.getContactList(1001, 201, 2).isEmpty()));
		return c;
	}

	/** A text from the teacher, as the chat server hands it to the chat client. */
	private static void receive(String text) {
		// Builds a received text whose sender is `TEACHER` and hands it to the chat manager as if
		// it had been delivered.
		EMClient.getInstance().chatManager().receiveMessage(EMMessage.createTxtReceiveMessage(text, TEACHER));
	}

	/** A text from the teacher, as the message channel hands it to MainerService. */
	private static MessageItem incoming(String text) {
		// Filled as an incoming, unread text (type 1), sent by user 2001 to holder 1001 and
		// timestamped now.
		MessageItem item = new MessageItem();
		item.setTime(System.currentTimeMillis());
		item.setType((byte) 1);
		item.setComed(true);
		item.setData(text);
		item.setHolderId(1001);
		item.setUserId(2001);
		item.setReaded(false);
		return item;
	}

	private static int count(String account) {
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(account);
		// A missing conversation counts as zero messages.
		return conversation == null ? 0 : conversation.getAllMessages().size();
	}

	private static ListView conversations(Activity messages) {
		ShadowLooper.idleMainLooper();
		// The conversation list has no id of its own; it is the first child of the
		// `fl_chat_message` frame.
		return (ListView) ((ViewGroup) messages.findViewById(R.id.fl_chat_message)).getChildAt(0);
	}

	private static View row(ListView lv, int position) {
		// Passing a null convertView makes the adapter build a new row from its current data, with
		// no layout pass needed.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
