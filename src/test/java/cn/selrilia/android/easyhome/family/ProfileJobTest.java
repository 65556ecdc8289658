/*
 * Drives the profile tab and the screens under it in Robolectric, checking each against the API
 * server through ApiServer.table and plain HTTP. The avatar tests share one path: a picture comes
 * from the album via fromAlbum or from the camera screen, reaches the crop screen, and cropAndSend
 * checks the upload, the user's new logo, the server record and the image cache. profile() logs
 * on, starts the services and opens the profile tab; the other helpers find dialogs, web views and
 * texts in what the screens built.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileCameraActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileChangeLogoDialogActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileCopyRightsActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileCutPicturesActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileExitDialogStyleActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfilePrivacyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileSettingActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileSettingFeedBackActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;
import com.lanratra.android.common.persist.User;

/** The profile tab, its avatar, settings, feedback, about, privacy and logout, against the stand-in. */
public class ProfileJobTest extends AppTestBase {

	/** A 16x16 PNG, as a photo on the device. */
	private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNwa9pCEmIY1TCqYfhqAACXG3wQdHVYSAAAAABJRU5ErkJggg==", 0);
	/** Another 16x16 PNG, of another colour. */
	private static final byte[] PNG2 = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQszlBEmIY1TCqYfhqAACDBSIQ9OB7HgAAAABJRU5ErkJggg==", 0);

	@Test
	public void avatarFromAlbumIsCroppedUploadedAndShown() throws Exception {
		Uri photo = putPicture("me.png", PNG);
		ContainerActivity c = profile();
		assertEquals("王小明的妈妈", text(c, R.id.tv_profile_name));

		click(c, R.id.psimg_headportrait_profile);
		ProfileCutPicturesActivity cut = fromAlbum(next(c), photo);
		click(cut, R.id.bt_cutpicture_send);
		// Sending before cutting is refused and the screen stays open for the crop that
		// cropAndSend does.
		assertEquals("请先截取头像", ShadowToast.getTextOfLatestToast());
		cropAndSend(cut);
	}

	/** Picks the photo in the album through the change-avatar dialog that choose is; returns the crop screen. */
	private ProfileCutPicturesActivity fromAlbum(Activity choose, Uri photo) throws Exception {
		// Item 1 of the change-avatar dialog is the album; the camera test uses item 0.
		shadowOf(dialogOf(choose)).clickOnItem(1);
		Intent pick = shadowOf(choose).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The picker's answer comes back as a result carrying the photo's Uri; the dialog screen
		// then finishes and starts the crop screen.
		shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertTrue(choose.isFinishing());
		return (ProfileCutPicturesActivity) next(choose);
	}

	@Test
	public void avatarFromCameraIsTakenCroppedAndUploaded() throws Exception {
		mediaStore(); // where the media scanner records the picture
		ContainerActivity c = profile();
		click(c, R.id.psimg_headportrait_profile);
		ProfileChangeLogoDialogActivity choose = (ProfileChangeLogoDialogActivity) next(c);
		shadowOf(dialogOf(choose)).clickOnItem(0);
		assertTrue(choose.isFinishing());

		// the preview comes up, a picture is taken and kept; the media scanner sees it and the crop screen opens
		ProfileCameraActivity camera = (ProfileCameraActivity) next(choose);
		// Robolectric has no real surface, so the callbacks registered on the preview's fake
		// holder are called by hand with a 720x1280 size to start the preview.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) camera.findViewById(R.id.camera_preview))).getFakeSurfaceHolder();
		// A copy is iterated so that a callback adding or removing callbacks cannot break the
		// loop.
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, PixelFormat.RGBA_8888, 720, 1280);
		}
		click(camera, R.id.camera_perform);
		assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_camera_after).getVisibility());
		click(camera, R.id.camera_save);
		// Polled, because the camera screen finishes only once saving is done.
		assertTrue(waitFor(() -> camera.isFinishing()));
		cropAndSend((ProfileCutPicturesActivity) next(camera));
	}

	/** Crops the picture on the crop screen and sends it; checks that it becomes the user's head portrait. */
	private void cropAndSend(ProfileCutPicturesActivity cut) throws Exception {
		// Cut first, then send; the album test shows that sending without a cut is refused.
		click(cut, R.id.bt_cutpicture_cut);
		click(cut, R.id.bt_cutpicture_send);
		assertTrue(cut.isFinishing());

		// MainerService uploads the cropped file (the newest in the user's folder); the screen sets it as the
		// user's head portrait on the stand-in
		String before = app.getUser_2().getUserLogoURL();
		assertTrue(waitFor(() -> !before.equals(app.getUser_2().getUserLogoURL())));
		String logo = app.getUser_2().getUserLogoURL();
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
		File[] files = new File(app.getUserImageFilePath()).getParentFile().listFiles();
		// Sorted oldest to newest by lastModified, so the last file is the newest one, the crop
		// just made.
		Arrays.sort(files, Comparator.comparingLong(File::lastModified));
		byte[] saved = Files.readAllBytes(files[files.length - 1].toPath());
		try (InputStream in = new URL(app.getFileURL(logo)).openStream()) {
			// The bytes the server serves for the logo must equal the saved crop exactly.
			assertArrayEquals(saved, in.readAllBytes());
		}
		// The server's first users row records the same file name as its headfile.
		assertEquals(logo, ApiServer.table("users").get(0).getAsJsonObject().get("headfile").getAsString());
		// and the profile shows the new file
		String shown = app.getFileURL(logo, 1);
		// getFileURL(logo, 1) is the URL the profile loads; a cached bitmap for it shows the image
		// was fetched and decoded.
		assertTrue(waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(shown, ImageLoader.getInstance().getMemoryCache()).isEmpty()));
	}

	@Test
	public void detailShowsAccountRelationAndChildAndTakesASecondAvatar() throws Exception {
		Uri photo = putPicture("me.png", PNG);
		Uri other = putPicture("me2.png", PNG2);
		ContainerActivity c = profile();
		click(c, R.id.psimg_headportrait_profile);
		cropAndSend(fromAlbum(next(c), photo));
		// first keeps the logo set by the first avatar, to compare with the second.
		String first = app.getUser_2().getUserLogoURL();

		// the name row opens the detail
		click(c, R.id.tv_profile_name);
		ProfileDetailActivity d = (ProfileDetailActivity) next(c);
		assertEquals("13800000001", text(d, R.id.tv_pi_account));
		assertEquals("妈妈", text(d, R.id.tv_pi_relation));
		assertEquals("王小明", text(d, R.id.tv_pi_mychild));
		// its avatar change: a new crop, uploaded, set and shown there
		click(d, R.id.ll_pi_headportrait);
		cropAndSend(fromAlbum(next(d), other));
		assertTrue(!first.equals(app.getUser_2().getUserLogoURL()));
	}

	@Test
	public void feedbackIsPostedAndEmptyOneRefused() throws Exception {
		ProfileSettingActivity s = settings(profile());
		click(s, R.id.bt_seting_feedback);
		ProfileSettingFeedBackActivity f = (ProfileSettingFeedBackActivity) next(s);

		// Three sends follow: empty, blank and real text; only the last reaches the server.
		click(f, R.id.bt_feedback_send);
		assertEquals("请填写反馈意见再提交！", ShadowToast.getTextOfLatestToast());
		setText(f, R.id.et_feedback_send, "   ");
		click(f, R.id.bt_feedback_send);
		assertEquals("请填写有效内容！", ShadowToast.getTextOfLatestToast());
		// Neither refused send wrote a suggestion row.
		assertEquals(0, ApiServer.table("suggestions").size());

		setText(f, R.id.et_feedback_send, "希望能看到午睡的照片");
		click(f, R.id.bt_feedback_send);
		assertTrue(waitFor(() -> f.isFinishing()));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JsonArray got = ApiServer.table("suggestions");
		assertEquals(1, got.size());
		assertEquals("希望能看到午睡的照片", got.get(0).getAsJsonObject().get("contents").getAsString());
		// The server row records the text and that it came from the parent app.
		assertEquals("parent", got.get(0).getAsJsonObject().get("apptype").getAsString());
	}

	@Test
	public void settingsClearCacheShowVersionAndPrivacy() throws Exception {
		// storage not granted: the image cache and its size on the settings screen are in the app's own cache folder
		shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ContainerActivity c = profile();
		// 300 KB of pictures in the image cache
		ImageLoader.getInstance().getDiskCache().save("http://example/big.png", new ByteArrayInputStream(new byte[300 * 1024]), null);
		ProfileSettingActivity s = settings(c);
		assertEquals("0.29M", text(s, R.id.tv_setting_cleancache));
		click(s, R.id.rl_setting_cleancache);
		// Clearing takes effect at once, so the size reads 0.00M without waiting.
		assertEquals("0.00M", text(s, R.id.tv_setting_cleancache));

		click(s, R.id.bt_seting_aboutus);
		ProfileCopyRightsActivity about = (ProfileCopyRightsActivity) next(s);
		assertEquals("v1.0(build 1)", text(about, R.id.tv_profile_copyright_version));
		click(about, R.id.layout_profile_copyright_checkver);
		// The version dialog is found by its message view, since it appears only after the check
		// returns.
		assertTrue(waitFor(() -> dialogWith(R.id.tv_updataed_msg) != null));
		Dialog latest = dialogWith(R.id.tv_updataed_msg);
		assertTrue(latest.isShowing());
		assertEquals("当前版本: v 1.0 (build 1),\n已是最新版,无需更新!", ((TextView) latest.findViewById(R.id.tv_updataed_msg)).getText().toString());

		// s is still open under the about screen, so its privacy button is clicked directly.
		click(s, R.id.bt_seting_privacy);
		ProfilePrivacyActivity privacy = (ProfilePrivacyActivity) next(s);
		assertEquals("隐私政策", privacy.getCenterTitle());
		// The web view sits somewhere inside fl_webviewer, so webView searches for it before the
		// last loaded URL is read.
		assertEquals("https://www.app.example/wechatserver/a/28542.html?t=0", shadowOf(webView(privacy.findViewById(R.id.fl_webviewer))).getLastLoadedUrl());
	}

	@Test
	public void logoutSignsOutAndReturnsToLogon() throws Exception {
		ProfileSettingActivity s = settings(profile());
		// The token is kept before logout, which clears it in the app, so the server can be asked
		// about it afterwards.
		String token = app.getToken();
		// Before logout the server answers a GET of the account's own record with result 0.
		assertEquals(0, result("/account/users/1001", token));
		click(s, R.id.bt_seting_quit);
		ProfileExitDialogStyleActivity exit = (ProfileExitDialogStyleActivity) next(s);
		// Cancel only closes the dialog screen; settings stays open and is used again.
		click(exit, R.id.bt_exit_cancel);
		assertTrue(exit.isFinishing());

		click(s, R.id.bt_seting_quit);
		exit = (ProfileExitDialogStyleActivity) next(s);
		click(exit, R.id.bt_exit_determineexit);
		// A copy for the lambda, which needs an effectively final variable because exit was
		// reassigned.
		ProfileExitDialogStyleActivity e = exit;
		assertTrue(waitFor(() -> e.isFinishing()));
		assertEquals(UserLogonActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
		User u = app.getUser_2();
		// Logout turns auto-login off and clears the token held by the app.
		assertFalse(u.isAutoLogin());
		assertNull(app.getToken());
		// the stand-in signed the token out
		assertEquals(1006, result("/account/users/1001", token));
	}

	// ------------------------------------------------------------

	/** Logs on as the first parent of the seed and opens the main screen on the profile tab. */
	private ContainerActivity profile() throws Exception {
		Activity a = logon("13800000001", "123456");
		startServices();
		ContainerActivity c = (ContainerActivity) next(a);
		c.findViewById(R.id.tv_tab_profile).performClick();
		// The waitFor result is not asserted here; a timeout shows later as a missing view.
		waitFor(() -> c.findViewById(R.id.tv_profile_name) != null);
		return c;
	}

	private ProfileSettingActivity settings(ContainerActivity c) throws Exception {
		click(c, R.id.bt_profile_setting);
		return (ProfileSettingActivity) next(c);
	}

	/** The result code the stand-in answers to a GET of path with the token. */
	private int result(String path, String token) throws Exception {
		// A plain GET with the token as Authorization; only the result field is read, so a refused
		// token still returns normally as long as the HTTP status is a success.
		HttpURLConnection conn = (HttpURLConnection) new URL(app.getApisServerURL() + path).openConnection();
		conn.setRequestProperty("Authorization", token);
		try (InputStream in = conn.getInputStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("result").getAsInt();
		}
	}

	/** The dialog shown that holds the view id. */
	private static Dialog dialogWith(int id) {
		// The first shown dialog holding the view wins; null when none does.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(id) != null) return d;
		return null;
	}

	/** The alert dialog that a shows (the one it shows last). */
	private static AlertDialog dialogOf(Activity a) {
		AlertDialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			Context owner = d.getContext();
			while (owner != a && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
			// Later matches replace earlier ones, so the last alert shown for a is returned.
			if (d instanceof AlertDialog && owner == a) found = (AlertDialog) d;
		}
		return found;
	}

	private static WebView webView(View v) {
		// Depth-first, children in order: the first WebView found is returned, or null when there
		// is none.
		if (v instanceof WebView) return (WebView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WebView w = webView(((ViewGroup) v).getChildAt(i));
				if (w != null) return w;
			}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
