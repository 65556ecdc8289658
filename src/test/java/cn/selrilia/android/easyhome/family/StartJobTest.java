/*
 * Covers the startup of MainerActivity on two paths. With a current version, the first launch
 * shows the feature pages and then the logon screen. After a logon, the stored user logs on again
 * by itself and reaches ContainerActivity, and with auto logon off it stops at the logon screen.
 * With a newer version on ApiServer, a dialog asks first: cancel goes on with the start, while
 * update downloads the package with a progress dialog, hands it to the installer, and resumes the
 * start when the installer returns.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import apiserver.ApiServer;
import cn.selrilia.android.easyhome.family.ui.activity.ContainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.FeatureActivity;
import cn.selrilia.android.easyhome.family.ui.activity.MainerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;
import com.lanratra.android.common.persist.User;

/** The start (MainerActivity): version check, then first run, auto logon or the logon screen. */
public class StartJobTest extends AppTestBase {

	/** Starts the app's first screen and waits until it has gone on to the next (the version check comes first). */
	private String start() {
		Activity a = launch(MainerActivity.class, null);
		// Both conditions are needed, because MainerActivity starts the next screen and finishes
		// itself, and the started intent alone could be seen before the finish.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && a.isFinishing()));
		// getNextStartedActivity removes the intent from the shadow, so each start() reads only
		// the screen its own launch went to.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void currentVersionGoesOnToFirstRunThenAutoLogonThenLogonScreen() throws Exception {
		Activity a = launch(MainerActivity.class, null);
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && a.isFinishing()));
		Activity feature = next(a);
		assertTrue(feature instanceof FeatureActivity);
		((ViewPager) feature.findViewById(R.id.vp_feature)).setCurrentItem(2);
		assertEquals(View.VISIBLE, feature.findViewById(R.id.bt_feature_start).getVisibility());
		click(feature, R.id.bt_feature_start);
		assertEquals(UserLogonActivity.class.getName(), shadowOf(feature).getNextStartedActivity().getComponent().getClassName());

		// The logon leaves a stored user behind, and the starts below depend on it; its started
		// intent is read and discarded here.
		shadowOf(logon("13800000001", "123456")).getNextStartedActivity();
		// the stored user logs on again by itself
		String token = app.getToken();
		assertEquals(ContainerActivity.class.getName(), start());
		// A different token shows that a fresh logon was made on start rather than the saved token
		// being reused.
		assertNotEquals(token, app.getToken());

		User user = app.getUser_2();
		// With auto logon turned off and the user saved again through setUser, the same start
		// stops at the logon screen instead.
		user.setAutoLogin(false);
		app.setUser(user);
		assertEquals(UserLogonActivity.class.getName(), start());
	}

	@Test
	public void newerVersionAsksThenDownloadsAndOpensTheApk() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ApiServer now reports build 2, name 1.1, which the app takes as newer, so it shows the
		// update dialog before going on.
		ApiServer.setLatestVersion(2, "1.1");
		Activity later = launch(MainerActivity.class, null);
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog ask = ShadowDialog.getLatestDialog();
		// The message carries both the name 1.1 and the build 2 that setLatestVersion gave.
		assertEquals("发现新版本: v 1.1 (build 2), 是否更新?\n新版本 1.1", ((TextView) ask.findViewById(R.id.tv_version_msg)).getText().toString());
		// Cancel skips the update, and the start then continues to the feature pages.
		ask.findViewById(R.id.bt_version_cancel).performClick();
		assertTrue(waitFor(() -> shadowOf(later).peekNextStartedActivity() != null && later.isFinishing()));
		assertEquals(FeatureActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());

		Activity a = launch(MainerActivity.class, null);
		// The second dialog is told apart from the first by identity, since getLatestDialog could
		// still return the dismissed ask dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_version_updata).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));

		// These 11 bytes are the package body the server sends for build 2, so the bar's max and
		// progress both equal 11 and the text shows 100%.
		byte[] bytes = "apk 1.1 (2)".getBytes(StandardCharsets.UTF_8);
		ProgressBar bar = progress.findViewById(R.id.pb_updataprogress);
		assertEquals(bytes.length, bar.getMax());
		assertEquals(bytes.length, bar.getProgress());
		assertEquals("完成100%", ((TextView) progress.findViewById(R.id.tv_updataprogress_msg)).getText().toString());
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The package is written under easyhome/update on external storage, named with build 2;
		// this needs the storage state set to mounted at the top of the test.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "easyhome/update/zuv-parent-2.apk"), apk);
		assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));

		// back from the installer, the start goes on
		shadowOf(a).receiveResult(install, Activity.RESULT_CANCELED, null);
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null && a.isFinishing()));
		assertEquals(FeatureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
