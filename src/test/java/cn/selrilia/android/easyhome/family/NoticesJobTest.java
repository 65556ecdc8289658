package cn.selrilia.android.easyhome.family;

import static cn.selrilia.android.easyhome.family.Views.loadMore;
import static cn.selrilia.android.easyhome.family.Views.pullDown;
import static cn.selrilia.android.easyhome.family.Views.row;
import static cn.selrilia.android.easyhome.family.Views.tap;
import static cn.selrilia.android.easyhome.family.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoEduDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticeDetailWebActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesHistoryActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesHistoryEdusActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesHistoryNewActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoSearchActivity;
import cn.selrilia.android.easyhome.family.ui.fragment.FragmentInform;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.persist.MessageItem;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;

/** The inform feed, the notice lists and details with their read receipts, the education notices, search. */
public class NoticesJobTest extends AppTestBase {

	@Test
	public void feedOpensNewestNoticeAndReadsIt() throws Exception {
		ContainerActivity c = feed();
		ListView lv = (ListView) c.findViewById(R.id.lv_list_info);

		// the newest normal notice is html: the web detail shows it and sends its receipt
		tap(lv, 1);
		assertEquals(InfoNoticeDetailWebActivity.class.getName(), shadowOf(c).peekNextStartedActivity().getComponent().getClassName());
		Activity web = next(c);
		assertTrue(waitFor(() -> "家长开放日".equals(text(web, R.id.tv_title)) && "李老师".equals(text(web, R.id.tv_info_from))));
		assertTrue(waitFor(() -> read(502)));
		assertFalse(read(501));

		// today's attendance: the enter row shows the enter photo, the leave row the leave photo
		assertTrue(loading(lv, R.id.iv_info_item_enter).contains("attend1.png"));
		assertTrue(loading(lv, R.id.iv_info_item_leave).contains("attend2.png"));
	}

	@Test
	public void historyOpensTextNoticeWithPhotos() throws Exception {
		ContainerActivity c = feed();
		ListView lv = (ListView) c.findViewById(R.id.lv_list_info);
		row(lv, 1).findViewById(R.id.rl_info_item_left).performClick();
		assertEquals("normal", shadowOf(c).peekNextStartedActivity().getStringExtra("noticetype"));
		Activity history = next(c);
		assertTrue(history instanceof InfoNoticesHistoryNewActivity);
		assertEquals("历史公告", text(history, R.id.label_tv_title));
		ListView hl = (ListView) history.findViewById(R.id.lv_history);
		assertTrue(waitFor(() -> texts(hl).matches("家长开放日\\|.*元旦放假通知\\|元旦放假三天.*")));

		tap(hl, 2);
		assertTrue(waitFor(() -> shadowOf(history).peekNextStartedActivity() != null));
		Activity detail = next(history);
		assertTrue(detail instanceof InfoNoticeDetailActivity);
		assertTrue(waitFor(() -> "元旦放假通知".equals(text(detail, R.id.tv_title))));
		assertEquals("元旦放假三天, 1月4日照常入园.", text(detail, R.id.tv_content));
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_imgs)).getChildCount());
		assertTrue(waitFor(() -> read(501)));
	}

	@Test
	public void pushedNoticesOldHistoryAndSearch() throws Exception {
		ContainerActivity c = feed();
		// a notice push comes through the message channel: the unread list shows it and opens it
		MessageItem m = new MessageItem();
		m.setHolderId(app.getUserId_2());
		m.setUserId(2001);
		m.setType((byte) 9);
		m.setTime(System.currentTimeMillis());
		m.setData("{\"obj\":33,\"disp\":0,\"data\":{\"fuid\":2001,\"funame\":\"李老师\",\"gid\":201,\"nid\":501,"
				+ "\"noticetitle\":\"元旦放假通知\",\"content\":\"元旦放假三天\",\"noticetype\":0,\"format\":\"text\",\"crttime\":1796864400000}}");
		EventBus.getDefault().post(new EventMessageReceive(m));
		// the feed's notices row counts it as unread
		ListView lv = (ListView) c.findViewById(R.id.lv_list_info);
		assertTrue(waitFor(() -> "1".equals(((TextView) row(lv, 1).findViewById(R.id.iv_info_tip_icon)).getText().toString())));
		assertTrue(row(lv, 1).findViewById(R.id.rl_unread).isEnabled());
		InfoNoticesActivity pushed = launch(InfoNoticesActivity.class, null);
		ListView pl = (ListView) pushed.findViewById(R.id.lv_history);
		assertTrue(texts(pl).contains("元旦放假通知"));
		tap(pl, 1);
		assertTrue(waitFor(() -> read(501) && shadowOf(pushed).peekNextStartedActivity() != null));
		Intent open = shadowOf(pushed).getNextStartedActivity();
		assertEquals(InfoNoticeDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(501, open.getLongExtra("noticeId", 0));

		// the paged notice board: the newest in the top entry, the next in the first tile
		InfoNoticesHistoryActivity board = launch(InfoNoticesHistoryActivity.class, null);
		assertTrue(waitFor(() -> "家长开放日".equals(text(board, R.id.tv_info_title))));
		assertEquals("元旦放假通知", ((TextView) board.findViewById(R.id.lefttop).findViewById(R.id.tv_info_item_title)).getText().toString());
		assertEquals("第1页", text(board, R.id.tv_info_last));
		assertEquals("共1页", text(board, R.id.tv_info_next));
		board.findViewById(R.id.rl_info_notices_list_top).performClick();
		assertEquals(InfoNoticeDetailWebActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());

		// search, from the inform tab's title bar: an empty search still lists the screen's two sample notices
		TextView bar = null;
		for (Fragment f : c.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentInform) bar = f.getView().findViewById(R.id.main_title_bar_right_txt);
		assertEquals("搜索", bar.getText().toString());
		bar.performClick();
		InfoSearchActivity search = (InfoSearchActivity) next(c);
		click(search, R.id.iv_search);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_title_result).getVisibility());
		assertEquals(2, ((ListView) search.findViewById(R.id.lv_result)).getAdapter().getCount());
		setText(search, R.id.et_search, "放假");
		click(search, R.id.iv_del);
		assertEquals("", text(search, R.id.et_search));
		click(search, R.id.tv_cancle);
		assertTrue(search.isFinishing());
	}

	@Test
	public void eduHistoryPagesThroughNoticesAndOpensOne() throws Exception {
		teacherPosts("game", 11);
		Activity edus = openDiscover("教育列表");
		assertTrue(edus instanceof InfoNoticesHistoryEdusActivity);
		ListView lv = (ListView) edus.findViewById(R.id.lv_history);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 10 + 2)); // header and footer rows
		assertTrue(texts(lv).startsWith("成长任务11|"));

		// load more brings the second and last page, then there is no more
		loadMore(lv);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 12 + 2));
		assertTrue(texts(lv).contains("亲子游戏: 纸杯传球"));
		loadMore(lv);
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

		// pull to refresh starts again from the first page
		pullDown(lv, 400);
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 10 + 2 && !texts(lv).contains("亲子游戏")));

		// a notice opens in the education detail, which leads back to the list
		tap(lv, 1);
		assertTrue(waitFor(() -> shadowOf(edus).peekNextStartedActivity() != null));
		Activity detail = next(edus);
		assertTrue(detail instanceof InfoEduDetailActivity);
		assertTrue(edus.isFinishing());
		assertEquals("成长任务11", text(detail, R.id.tv_title));
		assertEquals("第11个任务", text(detail, R.id.tv_content));
		click(detail, R.id.main_title_bar_right_txt);
		assertEquals(InfoNoticesHistoryEdusActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	// ------------------------------------------------------------

	/**
	 * Logs on and opens the inform tab of the main screen, its feed loaded: one row each, the newest normal notice,
	 * cook book and game, then today's attendance.
	 */
	private ContainerActivity feed() throws Exception {
		ContainerActivity c = (ContainerActivity) next(logon("13800000001", "123456"));
		c.findViewById(R.id.tv_tab_inform).performClick();
		assertTrue(waitFor(() -> c.findViewById(R.id.lv_list_info) != null
				&& texts(c.findViewById(R.id.lv_list_info)).matches(".*家长开放日.*本周食谱.*亲子游戏: 纸杯传球.*08时05分.*16时30分.*")));
		return c;
	}

	/** The image the loader was last asked to show in the list's view with the id. */
	private static String loading(ListView lv, int id) {
		return ImageLoader.getInstance().getLoadingUriForView((ImageView) Views.layout(lv).findViewById(id));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether the stand-in holds the notice as read by the signed-in user, as the notice list answers it. */
	private boolean read(long noticeid) {
		NsmUsersLastNotice r = new SmartClient(app).getc(app.getApisServerURL() + "/nsm/users/" + app.getUserId_2() + "/notices",
				new SmartParams(), NsmUsersLastNotice.class);
		for (NsmUsersLastNotice.ResultItem n : r.getData().getNotices())
			if (n.getNoticeid() == noticeid)
				return n.isIsread();
		throw new AssertionError("no notice " + noticeid);
	}

	/** The seed's teacher signs in at the stand-in and posts n notices of the type, as the teachers' app does. */
	private void teacherPosts(String type, int n) throws Exception {
		String user = "13900000001";
		String nonce = call("/account/login/authorize", null, "{\"username\":\"" + user + "\"}").get("nonce").getAsString();
		String token = call("/account/login/signin", null, "{\"username\":\"" + user + "\",\"credentials\":\""
				+ md5(user + ":" + nonce + ":" + md5("teacher1")) + "\"}").get("accesstoken").getAsString();
		for (int i = 1; i <= n; i++)
			call("/nsm/schools/1/notices", token, "{\"noticetype\":\"" + type + "\",\"title\":\"成长任务" + i + "\",\"contents\":\"第" + i + "个任务\"}");
	}

	private JsonObject call(String path, String token, String json) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(app.getApisServerURL() + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		if (token != null)
			conn.setRequestProperty("Authorization", token);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream is = conn.getInputStream()) {
			JsonObject o = JsonParser.parseString(new String(is.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			assertEquals(o.toString(), 0, o.get("result").getAsInt());
			return o.has("data") ? o.getAsJsonObject("data") : o;
		}
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}
}
