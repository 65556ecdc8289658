package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.*;

public class ClassRingScratchT6Test extends AppTestBase {

	@Test
	public void album() throws Exception {
		ContainerActivity c = container();
		View row = child(list(c), list(c).getHeaderViewsCount());
		row.findViewById(R.id.img_headportrait_public).performClick();
		Activity alb = next(c);
		System.out.println("SCRATCH album " + alb);
		assertTrue(waitFor(() -> ((AbsListView) alb.findViewById(R.id.xlv_photoalbum)).getCount() > 3));
	}

	@Test
	public void photoComment() throws Exception {
		ContainerActivity c = container();
		AbsListView photos = (AbsListView) child(list(c), list(c).getHeaderViewsCount() + 1).findViewById(R.id.gv_images_public);
		photos.performItemClick(null, 1, 1);
		Activity viewer = next(c);
		assertTrue(waitFor(() -> "0".equals(text(viewer, R.id.tv_transparentbottom_flower))));
		System.out.println("SCRATCH viewer title " + text(viewer, R.id.tv_center_transparenttitle));
		click(viewer, R.id.tv_transparentbottom_flower);
		assertTrue(waitFor(() -> "1".equals(text(viewer, R.id.tv_transparentbottom_flower))));
		click(viewer, R.id.tv_transparentbottom_comment);
		Activity comment = next(viewer);
		assertTrue(waitFor(() -> comment.findViewById(R.id.lv_comment_comment) != null && ((AbsListView) comment.findViewById(R.id.lv_comment_comment)).getAdapter() != null));
		setText(comment, R.id.et_comment_send, "照片好看");
		click(comment, R.id.img_comment_send);
		assertTrue(waitFor(() -> ((AbsListView) comment.findViewById(R.id.lv_comment_comment)).getCount() == 1));
		System.out.println("SCRATCH single flowers " + text(comment, R.id.tv_comment_names));
		dump(comment.getWindow().getDecorView(), "");
		click(viewer, R.id.tv_save_transparenttitle);
		Activity save = next(viewer);
		System.out.println("SCRATCH save " + save);
		click(save, R.id.bt_save_c);
		System.out.println("SCRATCH dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
	}

	@Test
	public void favorites() throws Exception {
		ContainerActivity c = container();
		AbsListView photos = (AbsListView) child(list(c), list(c).getHeaderViewsCount()).findViewById(R.id.gv_images_public);
		photos.performItemClick(null, 0, 0);
		Activity viewer = next(c);
		assertTrue(waitFor(() -> "0".equals(text(viewer, R.id.tv_transparentbottom_flower))));
		click(viewer, R.id.tv_transparentbottom_favorites);
		assertTrue(waitFor(() -> ShadowToast.shownToastCount() > 0));
		((RadioButton) c.findViewById(R.id.rb_classring_private)).setChecked(true);
		assertTrue(waitFor(() -> c.findViewById(R.id.xlv_classring_favorites) != null));
		AbsListView favorites = (AbsListView) c.findViewById(R.id.xlv_classring_favorites);
		assertTrue(waitFor(() -> favorites.getCount() > 2));
		View frow = child(favorites, 1);
		AbsListView g = (AbsListView) frow.findViewById(R.id.gv_images_private);
		g.performItemClick(null, 0, 0);
		Activity fv = next(c);
		System.out.println("SCRATCH fv " + fv);
		dump(fv.getWindow().getDecorView(), "");
		assertTrue(waitFor(() -> false));
	}

	@Test
	public void posting() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "park.png");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), ClassRingJobTest.PNG);
		Robolectric.buildContentProvider(ClassRingJobTest.Pictures.class).create(MediaStore.AUTHORITY);
		ContainerActivity c = container();
		app.addSysImg(photo.getPath());
		click(c, R.id.main_title_bar_right_txt);
		Activity posting = next(c);
		AbsListView grid = (AbsListView) posting.findViewById(R.id.gv_posting);
		grid.performItemClick(null, 0, 0);
		Activity browser = next(posting);
		System.out.println("SCRATCH browser " + browser + " " + text(browser, R.id.tv_right_imagebrowser));
		click(browser, R.id.tv_imagebrowser_del);
		dump(browser.getWindow().getDecorView(), "");
		grid.performItemClick(null, grid.getCount() - 1, 0);
		Activity album = next(posting);
		click(album, R.id.tv_cameraalbum_preview);
		Activity prev = next(album);
		System.out.println("SCRATCH preview " + prev);
		click(album, R.id.main_title_bar_right_txt);
		Activity dirs = next(album);
		System.out.println("SCRATCH dirs " + dirs);
		AbsListView g = (AbsListView) album.findViewById(R.id.gv_cameraalbum);
		assertTrue(waitFor(() -> g.getAdapter() != null));
		g.performItemClick(null, 0, 0);
		Activity cam = next(album);
		System.out.println("SCRATCH cam " + cam + " " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newmsg() throws Exception {
		ContainerActivity c = container();
		com.lanratra.android.common.persist.MessageItem m = new com.lanratra.android.common.persist.MessageItem();
		m.setType((byte) 9); m.setUserId(2001); m.setHolderId(1001); m.setEventId("e1"); m.setTime(System.currentTimeMillis());
		m.setData("{\"obj\":2,\"disp\":1,\"title\":\"班级圈\",\"msg\":\"李老师评论了你\",\"data\":{\"fuid\":2001,\"funame\":\"李老师\",\"fuicon\":\"head_teacher.png\",\"gid\":201,\"tid\":602,\"content\":\"很好\",\"crttime\":" + System.currentTimeMillis() + "}}");
		de.greenrobot.event.EventBus.getDefault().post(new com.lanratra.android.common.event.EventMessageReceive(m));
		assertTrue(waitFor(() -> c.findViewById(R.id.tv_classring_newmsg).getVisibility() == View.VISIBLE));
		System.out.println("SCRATCH banner " + text(c, R.id.tv_classring_newmsg));
		click(c, R.id.tv_classring_newmsg);
		Activity nm = next(c);
		dump(nm.getWindow().getDecorView(), "");
		AbsListView lv = (AbsListView) nm.findViewById(R.id.lv_history);
		lv.performItemClick(null, 1, 1);
		Activity cm = next(nm);
		System.out.println("SCRATCH cm " + cm);
	}

	static void dump(View v, String ind) {
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		System.out.println("SCRATCH " + ind + v.getClass().getSimpleName() + " " + id + " " + (v.getVisibility() == 0 ? "" : "hidden") + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
	}

	private ContainerActivity container() throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		assertTrue(waitFor(() -> list(c).getAdapter() != null && list(c).getAdapter().getCount() > 2));
		return c;
	}
	private static android.widget.ListView list(Activity c) { return (android.widget.ListView) c.findViewById(R.id.xlv_classring_share); }
	private static View child(AbsListView lv, int position) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}
	private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
}
