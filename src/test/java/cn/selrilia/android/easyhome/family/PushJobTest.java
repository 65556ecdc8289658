/*
 * Drives the push path end to end under Robolectric. push() builds a JSON notice payload, hands it
 * to the push SDK's receive, takes the service intent that started on the app and runs
 * PusherIntentService on it. The test waits for the shadow notification manager to count one more
 * notification. It then checks the database row stored for the notice and the notification's texts
 * and pending intent. A second notice checks that each notification's intent carries its own
 * notice id.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import cn.selrilia.android.easyhome.family.service.PusherIntentService;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailActivity;

import com.igexin.sdk.PushManager;
import com.lanratra.android.common.persist.NoticeMessage;

/** Push: a GeTui message reaches PusherIntentService, is stored, and becomes a notification that opens its screen. */
public class PushJobTest extends AppTestBase {

	@Test
	public void noticePushesBecomeNotificationsThatOpenTheirNotices() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ServiceController<PusherIntentService> service = push("push-1", 3001, "明天停课一天");
		// waitFor polls instead of assuming the notification is already posted when startCommand
		// returns; each service is destroyed only after its notification has appeared.
		assertTrue(waitFor(() -> shadowOf(nm).size() == 1));
		service.destroy();

		// The row is found by the payload's ot value 101 together with state=0, and exactly one
		// must match after a single push.
		List<NoticeMessage> stored = app.getDbHelper().findAllByWhere(NoticeMessage.class, "ot=101 AND state=0");
		assertEquals(1, stored.size());
		assertEquals("push-1", stored.get(0).getPi());
		assertEquals(3001, stored.get(0).getOi());
		// The stored title comes from data.title in the payload, while head becomes the
		// notification's title below.
		assertEquals("停课通知", stored.get(0).getTitle());

		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("新通知", shadowOf(n).getContentTitle().toString());
		assertEquals("明天停课一天", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(InfoNoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		// noticeId is the payload's oi and schoolId is its data.schoolid; the 0 default makes a
		// missing extra fail the check.
		assertEquals(3001, open.getLongExtra("noticeId", 0));
		assertEquals(2001, open.getLongExtra("schoolId", 0));

		// a second notice: each notification opens its own
		service = push("push-2", 3002, "后天照常上课");
		assertTrue(waitFor(() -> shadowOf(nm).size() == 2));
		service.destroy();
		for (Notification each : shadowOf(nm).getAllNotifications()) {
			long noticeId = shadowOf(each.contentIntent).getSavedIntent().getLongExtra("noticeId", 0);
			// Notifications are paired with notices by their text rather than by list order, so
			// the check holds in whichever order the manager returns them.
			assertEquals("明天停课一天".equals(shadowOf(each).getContentText().toString()) ? 3001 : 3002, noticeId);
		}
	}

	/**
	 * A notice pushed through GeTui: MyKidService registered PusherIntentService with the SDK at start, so the
	 * message is handed to it; returns the service, started.
	 */
	private ServiceController<PusherIntentService> push(String pushId, long noticeId, String msg) {
		String payload = "{\"ver\":\"v1\",\"ot\":101,\"oi\":" + noticeId + ",\"op\":\"add\",\"pt\":1765700000000,\"disp\":1,"
				+ "\"head\":\"新通知\",\"msg\":\"" + msg + "\",\"data\":{\"noticetype\":1,\"noticeformat\":\"normal\","
				+ "\"schoolid\":2001,\"title\":\"停课通知\"}}";
		PushManager.getInstance().receive(app, pushId, payload.getBytes(StandardCharsets.UTF_8));
		// getNextStartedService takes the intent off the shadow's queue, so each push reads only
		// the service start its own receive caused.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(PusherIntentService.class.getName(), intent.getComponent().getClassName());
		// After create, startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		return Robolectric.buildService(PusherIntentService.class, intent).create().startCommand(0, 1);
	}
}
