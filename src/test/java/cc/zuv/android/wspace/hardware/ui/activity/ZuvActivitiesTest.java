/*
 * Opens every activity the manifest declares in this package whose class name starts with Zuv.
 * Each one must be running and have some content before it is torn down. The names of the screens
 * opened are then compared with a fixed list, so the test fails if a screen does not open or if
 * the set of declared screens changes.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZuvActivitiesTest {

	/** Each Zuv*Activity the manifest registers opens (Robolectric's shadows give camera, microphone, player). */
	@Test
	public void everyHardwareScreenInTheManifestOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions are granted before any screen is built, so the permission checks in
		// these screens all take the granted path.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		List<String> opened = new ArrayList<String>();
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities) {
			if (!info.name.startsWith(getClass().getPackage().getName() + ".Zuv")) continue;
			ActivityController<? extends Activity> c = Robolectric.buildActivity(
					Class.forName(info.name).asSubclass(Activity.class)).setup();
			Activity a = c.get();
			assertFalse(info.name, a.isFinishing());
			// An empty content root would mean that no layout was set, even though the activity is
			// not finishing.
			assertTrue(info.name, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > 0);
			// Each activity is fully destroyed before the next one is built, so its teardown runs
			// too.
			c.pause().stop().destroy();
			opened.add(info.name.substring(info.name.lastIndexOf('.') + 1));
		}
		// The list is compared in the order the package manager returns the activities, so adding,
		// removing or reordering a screen fails the test.
		assertEquals(List.of("ZuvAudioPlayerActivity", "ZuvAudioRecordActivity", "ZuvCameraActivity", "ZuvEchoActivity",
				"ZuvSpxAudioPlayerActivity", "ZuvSpxAudioRecordActivity", "ZuvVideoPlayerActivity", "ZuvVideoRecordActivity"),
				opened);
	}
}
