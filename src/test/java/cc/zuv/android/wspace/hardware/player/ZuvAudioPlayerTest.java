/*
 * Checks the order of ZuvAudioPlayer's listener calls by adding a word to one list for each
 * callback and comparing the whole list after each phase. Playback runs on Robolectric's
 * ShadowMediaPlayer, whose clock moves only when the test idles the main looper, so each
 * idleMainLooper call stands for that much played time. A start after a pause is reported as a
 * resume, not as a second start.
 */
package cc.zuv.android.wspace.hardware.player;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ZuvAudioPlayerTest {

	@Test
	public void reportsEachStateToItsListener() throws Exception {
		String path = "/sdcard/zuv/usr/10000000001/1420161142521.amr";
		// ShadowMediaPlayer plays only sources registered this way; MediaInfo(1000, 0) gives a
		// 1000 ms clip that prepares with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<String> got = new ArrayList<String>();
		ZuvAudioPlayer player = new ZuvAudioPlayer(new ZuvAudioPlayer.Listener() {
			public void onPrepared() { got.add("prepared"); }
			public void onCompleted() { got.add("completed"); }
			public void onErrored() { got.add("errored"); }
			public void onStart() { got.add("start"); }
			public void onStop() { got.add("stop"); }
			public void onPause() { got.add("pause"); }
			public void onResume() { got.add("resume"); }
		});

		player.start(); // not prepared: nothing happens
		player.prepare(path);
		player.start();
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		player.pause();
		player.start();
		// 400 ms were played before the pause, so 1000 more ms run past the 1000 ms end and
		// completion is reported.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(List.of("prepared", "start", "pause", "resume", "completed"), got);

		// an error while playing is reported, and the player must be prepared again
		String bad = "/sdcard/zuv/usr/10000000001/broken.amr";
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
		// The error fires 300 ms into playback, before the 1000 ms end, so no completion follows
		// it.
		info.scheduleErrorAtOffset(300, 1, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bad), info);
		player.prepare(bad);
		player.start();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		player.start();
		player.release();
		assertEquals(List.of("prepared", "start", "pause", "resume", "completed", "prepared", "start", "errored"), got);
	}
}
