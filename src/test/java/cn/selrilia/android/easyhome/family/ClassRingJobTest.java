package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.zuv.android.wspace.widget.ui.extextview.MoreTextView;
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItem;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingCameraAlbumActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingCommentActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingFavoritesImagesViewerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingImagesViewerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingPostingActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import com.lanratra.android.common.event.EventMessageReceive;
import com.lanratra.android.common.persist.MessageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import de.greenrobot.event.EventBus;

/** The class ring: posting with a photo, comments and flowers, favorites, new messages, against the stand-in. */
public class ClassRingJobTest extends AppTestBase {

	/** A 16x16 PNG, as a photo on the device. */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNwa9pCEmIY1TCqYfhqAACXG3wQdHVYSAAAAABJRU5ErkJggg==", 0);

	@Test
	public void postWithPhotoFromAlbumAppearsInList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String photo = mediaPath(putPicture("park.png", PNG));
		ContainerActivity c = container();
		assertEquals(2, topics(c).getCount());

		click(c, R.id.main_title_bar_right_txt);
		ClassRingPostingActivity posting = (ClassRingPostingActivity) next(c);
		click(posting, R.id.main_title_bar_right_txt);
		assertEquals("请添加帖子内容！", ShadowToast.getTextOfLatestToast());
		assertTrue(!posting.isFinishing());

		// the add cell (the last one) opens the album; the photo is checked there, then "complete"
		AbsListView grid = (AbsListView) posting.findViewById(R.id.gv_posting);
		grid.performItemClick(null, grid.getCount() - 1, 0);
		ClassRingCameraAlbumActivity album = (ClassRingCameraAlbumActivity) next(posting);
		AbsListView albumGrid = (AbsListView) album.findViewById(R.id.gv_cameraalbum);
		assertTrue(waitFor(() -> albumGrid.getAdapter() != null && albumGrid.getAdapter().getCount() == 2));
		// laid out, the first cell (the camera entry) shows the picture the adapter names by number
		Views.layout(albumGrid);
		assertTrue(waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri("drawable://2130838180", ImageLoader.getInstance().getMemoryCache()).isEmpty()));
		((CheckBox) child(albumGrid, 1).findViewById(R.id.cb_cameraalbum_check)).setChecked(true);
		assertTrue(waitFor(() -> "1".equals(text(album, R.id.tv_cameraalbum_checkcount))));
		assertEquals(Arrays.asList(photo), app.getSysImgsChoosed());
		click(album, R.id.ll_cameraalbum__complete);
		posting = (ClassRingPostingActivity) next(album);
		assertEquals(2, ((AbsListView) posting.findViewById(R.id.gv_posting)).getCount());
		setText(posting, R.id.et_posting, "公园里的秋天");
		// back asks before dropping the edit; cancelling stays
		posting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		posting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(posting.isFinishing());
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("退出此次编辑？", ((TextView) exit.findViewById(R.id.tv_exit_dialogcontent)).getText().toString());
		exit.findViewById(R.id.bt_exit_cancel).performClick();
		click(posting, R.id.main_title_bar_right_txt);
		assertTrue(posting.isFinishing());

		// MainerService uploads the photo, posts the topic, and the list loads it again
		assertTrue(waitFor(() -> topics(c).getCount() == 3 && !item(c, 0).isIscache()));
		GroupShareItem mine = item(c, 0);
		assertEquals("公园里的秋天", mine.getContents());
		assertEquals(1001, mine.getUserid());
		assertEquals(1, mine.getPhotos().size());
		try (InputStream in = new URL(app.getFileURL(mine.getPhotos().get(0).getFilename())).openStream()) {
			assertArrayEquals(PNG, in.readAllBytes());
		}
		assertTrue(app.getSysImgsChoosed().isEmpty());

		// my avatar on it opens my album, which holds the post
		child(list(c), list(c).getHeaderViewsCount()).findViewById(R.id.img_headportrait_public).performClick();
		AbsListView album2 = (AbsListView) next(c).findViewById(R.id.xlv_photoalbum);
		assertTrue(waitFor(() -> album2.getCount() == headers(album2) + 2));
		assertEquals("公园里的秋天", ((GroupShareItem) album2.getItemAtPosition(headers(album2))).getContents());
	}

	@Test
	public void commentAndFlowerAreCounted() throws Exception {
		ContainerActivity c = container();
		// the newest topic (602) first: its comments open the comment screen
		assertEquals(602, item(c, 0).getTopicid());
		child(list(c), list(c).getHeaderViewsCount()).findViewById(R.id.tv_commentscount_public).performClick();
		ClassRingCommentActivity comment = (ClassRingCommentActivity) next(c);
		assertTrue(waitFor(() -> comment.findViewById(R.id.ll_grouppublic).getVisibility() == View.VISIBLE
				&& ((AbsListView) comment.findViewById(R.id.lv_comment_comment)).getAdapter() != null));

		click(comment, R.id.img_comment_send);
		assertEquals("输入内容为空, 请检查后再发送. ", ShadowToast.getTextOfLatestToast());
		setText(comment, R.id.et_comment_send, "作品真漂亮");
		click(comment, R.id.img_comment_send);
		assertTrue(waitFor(() -> "1".equals(text(comment, R.id.tv_commentscount_public))));
		assertEquals(1, ((AbsListView) comment.findViewById(R.id.lv_comment_comment)).getCount());

		click(comment, R.id.tv_greatcout_public);
		assertTrue(waitFor(() -> "1".equals(text(comment, R.id.tv_greatcout_public))));
		assertEquals("王小明的妈妈 ", text(comment, R.id.tv_comment_names));

		// back in the list, the topic is loaded again with both counts
		click(comment, R.id.main_title_bar_left_txt);
		assertTrue(comment.isFinishing());
		assertTrue(waitFor(() -> item(c, 0).getComments() == 1 && item(c, 0).getFlowers() == 1 && item(c, 0).isHasmyflower()));
		View row = child(list(c), list(c).getHeaderViewsCount());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_commentscount_public)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_greatcout_public)).getText().toString());

		// a flower given in the list itself, on the older topic (601)
		View older = child(list(c), list(c).getHeaderViewsCount() + 1);
		older.findViewById(R.id.tv_greatcout_public).performClick();
		assertTrue(waitFor(() -> item(c, 1).getFlowers() == 1
				&& "1".equals(((TextView) child(list(c), list(c).getHeaderViewsCount() + 1).findViewById(R.id.tv_greatcout_public)).getText().toString())));
	}

	@Test
	public void favoritePhotoShowsUnderFavorites() throws Exception {
		ContainerActivity c = container();
		// the photo of topic 602 opens the viewer, whose bottom bar marks it a favorite
		AbsListView photos = (AbsListView) child(list(c), list(c).getHeaderViewsCount()).findViewById(R.id.gv_images_public);
		photos.performItemClick(null, 0, 0);
		ClassRingImagesViewerActivity viewer = (ClassRingImagesViewerActivity) next(c);
		assertEquals("1/1", text(viewer, R.id.tv_center_transparenttitle));
		assertTrue(waitFor(() -> "0".equals(text(viewer, R.id.tv_transparentbottom_flower))));
		click(viewer, R.id.tv_transparentbottom_favorites);
		// the icon toast of ToastUtil, without text (a refusal toasts its reason)
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 1 && "".equals(ShadowToast.getTextOfLatestToast())));

		((RadioButton) c.findViewById(R.id.rb_classring_private)).setChecked(true);
		assertTrue(waitFor(() -> c.findViewById(R.id.xlv_classring_favorites) != null));
		AbsListView favorites = (AbsListView) c.findViewById(R.id.xlv_classring_favorites);
		assertTrue(waitFor(() -> favorites.getCount() > headers(favorites) + 1));
		GroupFavoriteItem week = (GroupFavoriteItem) favorites.getAdapter().getItem(headers(favorites));
		assertEquals(1, week.getPhotos().size());
		assertEquals(703, week.getPhotos().get(0).getPhotoid());
		assertEquals(View.GONE, c.findViewById(R.id.ll_favorites_empty).getVisibility());

		// opened from the favorites, the viewer takes the favorite back: by month the list is empty then
		((AbsListView) child(favorites, headers(favorites)).findViewById(R.id.gv_images_private)).performItemClick(null, 0, 0);
		ClassRingFavoritesImagesViewerActivity fv = (ClassRingFavoritesImagesViewerActivity) next(c);
		assertTrue(waitFor(() -> "0".equals(text(fv, R.id.tv_transparentbottom_flower))));
		click(fv, R.id.tv_transparentbottom_favorites);
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() == 2 && "".equals(ShadowToast.getTextOfLatestToast())));
		((RadioButton) c.findViewById(R.id.rb_favor_month)).setChecked(true);
		assertTrue(waitFor(() -> c.findViewById(R.id.ll_favorites_empty).getVisibility() == View.VISIBLE));
	}

	@Test
	public void pushedCommentShowsUnderNewMessages() throws Exception {
		ContainerActivity c = container();
		// a comment of the teacher on topic 602 comes in as a push message (type 9) for this user
		MessageItem m = new MessageItem();
		m.setType((byte) 9);
		m.setUserId(2001);
		m.setHolderId(1001);
		m.setData("{\"obj\":2,\"data\":{\"fuid\":2001,\"funame\":\"李老师\",\"gid\":201,\"tid\":602,\"content\":\"很好\",\"crttime\":"
				+ System.currentTimeMillis() + "}}");
		EventBus.getDefault().post(new EventMessageReceive(m));
		assertTrue(waitFor(() -> c.findViewById(R.id.tv_classring_newmsg).getVisibility() == View.VISIBLE));
		assertEquals("1条未读信息", text(c, R.id.tv_classring_newmsg));

		click(c, R.id.tv_classring_newmsg);
		Activity news = next(c);
		AbsListView lv = (AbsListView) news.findViewById(R.id.lv_history);
		View row = child(lv, headers(lv));
		assertEquals("李老师", ((TextView) row.findViewById(R.id.tv_newmessage_sendername)).getText().toString());
		assertEquals("很好", ((TextView) row.findViewById(R.id.tv_newmessage_sendcontent)).getText().toString());
		assertEquals(0, app.getCacheUnread((byte) 2));
		lv.performItemClick(row, headers(lv), 0);
		Activity comment = next(news);
		assertTrue(waitFor(() -> "手工课作品展示.".equals(((MoreTextView) comment.findViewById(R.id.more_text_view)).getText().toString())));
	}

	// ------------------------------------------------------------

	/** Logs on as the first parent of the seed and opens the main screen on the class ring, its topics loaded. */
	private ContainerActivity container() throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		assertTrue(waitFor(() -> topics(c).getCount() > 0));
		return c;
	}

	private static android.widget.ListView list(Activity c) {
		return (android.widget.ListView) c.findViewById(R.id.xlv_classring_share);
	}

	/** The topics of the class ring list (without the list's header and footer). */
	private static ListAdapter topics(Activity c) {
		ListAdapter a = list(c).getAdapter();
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static GroupShareItem item(Activity c, int i) {
		return (GroupShareItem) topics(c).getItem(i);
	}

	private static int headers(AbsListView lv) {
		return lv instanceof android.widget.ListView ? ((android.widget.ListView) lv).getHeaderViewsCount() : 0;
	}

	/** The view shown at position of the list or grid, laid out as on a screen. */
	private static View child(AbsListView lv, int position) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
