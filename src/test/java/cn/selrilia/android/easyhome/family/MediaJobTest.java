/*
 * Exercises the media screens on Robolectric's shadow device. Pictures and videos go into the
 * shadow media store with real files behind them, then each screen is driven through its views:
 * album folders and choosers, video grid, image viewer, voice recorder, speech input and video
 * player. child() measures and lays out a list or grid on a 480×4000 frame so its rows exist as
 * views, and path() reads a chooser cell's picture from its check box tag. Loads, downloads and
 * recordings finish on other threads, so several steps poll with waitFor.
 */
package cn.selrilia.android.easyhome.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.selrilia.android.easyhome.family.domain.VideoEntity;
import cn.selrilia.android.easyhome.family.ui.activity.CFlyVoiceActivity;
import cn.selrilia.android.easyhome.family.ui.activity.CImgsViewerActivity;
import cn.selrilia.android.easyhome.family.ui.activity.CVoiceRecordActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingCameraAlbumActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingPostingActivity;
import cn.selrilia.android.easyhome.family.ui.activity.CommonImgDirListActivity;
import cn.selrilia.android.easyhome.family.ui.activity.CommonImgDirListActivity2;
import cn.selrilia.android.easyhome.family.ui.activity.CommonImgsChooserActivity;
import cn.selrilia.android.easyhome.family.ui.activity.CommonImgsChooserActivity2;
import cn.selrilia.android.easyhome.family.ui.activity.EImageGridActivity;
import cn.selrilia.android.easyhome.family.ui.activity.MicVideoPlayerActivity;
import com.iflytek.cloud.SpeechRecognizer;
import com.lanratra.android.common.event.EventSpeechVoice;
import de.greenrobot.event.EventBus;

/** The media helpers: album folders and choosers, video grid, image viewer, voice record, speech input, video player. */
public class MediaJobTest extends AppTestBase {

	/** A 16x16 PNG, as a photo on the device. */
	private static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNwa9pCEmIY1TCqYfhqAACXG3wQdHVYSAAAAABJRU5ErkJggg==", 0);

	@Test
	public void albumFolderListsPicturesAndChosenOneIsReturned() throws Exception {
		// The two pictures share one folder, so a single folder row is expected.
		String a = mediaPath(putPicture("a.png", PNG)), b = mediaPath(putPicture("b.png", PNG));
		CommonImgDirListActivity dirs = launch(CommonImgDirListActivity.class, null);
		AbsListView lv = (AbsListView) dirs.findViewById(R.id.lv_imgdir);
		assertTrue(waitFor(() -> lv.getCount() == 1));
		View row = child(lv, 0);
		assertEquals("Pictures", text(row, R.id.tv_dir_name));
		assertEquals("2张", text(row, R.id.tv_dir_img_num));
		assertEquals("选择了0张", text(dirs, R.id.tv_choose_num));

		lv.performItemClick(row, 0, 0);
		CommonImgsChooserActivity chooser = (CommonImgsChooserActivity) next(dirs);
		assertEquals("Pictures", chooser.getCenterTitle());
		AbsListView grid = (AbsListView) chooser.findViewById(R.id.gv_imgs);
		assertEquals(2, grid.getCount());
		String cell = path(grid, 1);
		// The grid's order is not fixed, so the cell only has to show one of the two pictures.
		assertTrue(cell.equals(a) || cell.equals(b));
		((CheckBox) child(grid, 1).findViewById(R.id.cb_cameraalbum_check)).setChecked(true);
		// Checking the box adds the path to the app's chosen list at once.
		assertEquals(List.of(cell), app.getSysImgsChoosed());

		// back in the folder list the count is shown, and "confirm" returns the pictures to the posting screen
		click(chooser, R.id.main_title_bar_left_txt);
		// dirs is resumed by hand so that it rereads the chosen count when the chooser is left.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(dirs);
		assertEquals("选择了1张", text(dirs, R.id.tv_choose_num));
		click(dirs, R.id.tv_confirm);
		assertTrue(dirs.isFinishing());
		// Confirm finishes the folder list and starts the posting screen.
		assertEquals(ClassRingPostingActivity.class.getName(), shadowOf(dirs).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void albumFoldersFromClassRingAlbumChooseAPicture() throws Exception {
		putPicture("a.png", PNG);
		putPicture("b.png", PNG);
		ClassRingCameraAlbumActivity album = launch(ClassRingCameraAlbumActivity.class, null);
		click(album, R.id.main_title_bar_right_txt);
		CommonImgDirListActivity2 dirs = (CommonImgDirListActivity2) next(album);
		AbsListView lv = (AbsListView) dirs.findViewById(R.id.lv_imgdir);
		// Unlike the first folder list, this count is read at once, without waitFor.
		assertEquals(1, lv.getCount());
		assertEquals("一共2张", text(dirs, R.id.main_title_bar_right_txt));
		View row = child(lv, 0);
		assertEquals("Pictures", text(row, R.id.tv_dir_name));
		assertEquals("2张", text(row, R.id.tv_dir_img_num));

		lv.performItemClick(row, 0, 0);
		CommonImgsChooserActivity2 chooser = (CommonImgsChooserActivity2) next(dirs);
		AbsListView grid = (AbsListView) chooser.findViewById(R.id.gv_imgs);
		assertEquals(2, grid.getCount());
		((CheckBox) child(grid, 0).findViewById(R.id.cb_cameraalbum_check)).setChecked(true);
		// This chooser writes to the same chosen list as the first one.
		assertEquals(List.of(path(grid, 0)), app.getSysImgsChoosed());
	}

	@Test
	public void videoGridReturnsChosenVideoAndRefusesLargeOne() throws Exception {
		// At 2 MB and 11 MB, one video is under the 10 MB limit and one is over it.
		String small = putVideo("party.mp4", 2 * 1024 * 1024, 15000);
		putVideo("concert.mp4", 11 * 1024 * 1024, 600000);
		EImageGridActivity grid = launch(EImageGridActivity.class, new Intent(app, EImageGridActivity.class));
		AbsListView gv = (AbsListView) ((ViewGroup) grid.findViewById(R.id.content)).getChildAt(0);
		assertEquals(2, gv.getCount());
		// The grid's order is not assumed: big is the position of the over-limit video, and 1 -
		// big is the other.
		int big = ((VideoEntity) gv.getAdapter().getItem(0)).size > 10 * 1024 * 1024 ? 0 : 1;
		gv.performItemClick(null, big, big);
		assertEquals("暂不支持大于10M的视频！", ShadowToast.getTextOfLatestToast());
		// The refused video leaves the grid open for another pick.
		assertFalse(grid.isFinishing());

		gv.performItemClick(null, 1 - big, 1 - big);
		assertTrue(grid.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
		// The result carries the small file's path and its duration in ms.
		assertEquals(small, shadowOf(grid).getResultIntent().getStringExtra("path"));
		assertEquals(15000, shadowOf(grid).getResultIntent().getIntExtra("dur", 0));
	}

	@Test
	public void imageViewerPagesAndSavesLocalAndRemoteImages() throws Exception {
		String local = mediaPath(putPicture("a.png", PNG));
		String remote = app.getFileURL("head_baby.png");
		String missing = app.getFileURL("no_such.png");
		logOn();
		// Index 5 is beyond the three images, and the viewer opens on the last one, 3/3.
		Intent intent = new Intent(app, CImgsViewerActivity.class).putExtra("imgs", new String[] { local, remote, missing }).putExtra("index", 5);
		CImgsViewerActivity viewer = launch(CImgsViewerActivity.class, intent);
		assertEquals("3/3", text(viewer, R.id.tv_nums));

		// the server has no such image (404): not saved
		click(viewer, R.id.tv_save);
		assertTrue(waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast())));

		// the remote image is downloaded by MainerService into the app's image folder
		((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
		File folder = new File(app.getImageSavePath(""));
		// The folder's files before saving are noted so that the new one can be told apart.
		List<File> before = List.of(folder.listFiles());
		click(viewer, R.id.tv_save);
		assertTrue(waitFor(() -> "图片已保存成功".equals(ShadowToast.getTextOfLatestToast())));
		try (InputStream in = new URL(remote).openStream()) {
			// The new file must hold exactly the bytes the server serves for that image.
			assertTrue(holds(folder, before, in.readAllBytes()));
		}

		// the local one is copied there at once
		((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(0);
		assertEquals("1/3", text(viewer, R.id.tv_nums));
		before = List.of(folder.listFiles());
		Thread.sleep(5); // the copy is named by the time in ms
		click(viewer, R.id.tv_save);
		// No wait: a local image is copied on the spot.
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		assertTrue(holds(folder, before, PNG));
	}

	@Test
	public void voiceRecordReturnsWaveOfTheTake() throws Exception {
		// the microphone gives 16 kHz 16-bit mono samples in real time
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// 320 bytes are 160 samples of 2 bytes, which take 10 ms at 16 kHz, so each read
				// sleeps 10 ms to keep recording speed. An interrupt returns 0 bytes.
				try { Thread.sleep(10); } catch (InterruptedException e) { return 0; }
				int n = Math.min(size, 320);
				// The bytes follow a fixed pattern, 0 upward.
				for (int i = 0; i < n; i++) data[offset + i] = (byte) i;
				return n;
			}
		});
		CVoiceRecordActivity rec = launch(CVoiceRecordActivity.class, null);
		click(rec, R.id.bt_record_sound);
		assertEquals(View.VISIBLE, rec.findViewById(R.id.ftv_record_rec).getVisibility());
		// 0.6 s of sound (taps closer than 0.5 s count as one), while the screen's clock counts 1.2 s
		Thread.sleep(600);
		// The recorder thread reads during the real sleep, while looper time drives the on-screen
		// clock, which shows 00:01 after 1.2 s.
		ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
		assertEquals("00:01", text(rec, R.id.tv_record_time));
		// The second tap pauses the take and offers "over".
		click(rec, R.id.bt_record_sound);
		assertEquals(View.INVISIBLE, rec.findViewById(R.id.ftv_record_rec).getVisibility());
		assertEquals(View.VISIBLE, rec.findViewById(R.id.bt_record_over).getVisibility());

		// "over" stops the take; a second "over" returns the wave file
		Thread.sleep(600);
		click(rec, R.id.bt_record_over);
		// The take's length is shown after the first "over".
		assertEquals("00:01", text(rec, R.id.tv_player_length));
		Thread.sleep(600);
		click(rec, R.id.bt_record_over);
		assertTrue(rec.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
		File wav = new File(shadowOf(rec).getResultIntent().getStringExtra("audiopath"));
		byte[] bytes = Files.readAllBytes(wav.toPath());
		// These are the RIFF and WAVE tags of a WAV header.
		assertEquals("RIFF", new String(bytes, 0, 4));
		assertEquals("WAVE", new String(bytes, 8, 4));
		// The header is 44 bytes, so more than one 320-byte read must follow it.
		assertTrue(bytes.length > 44 + 320);
		// Bytes 40 to 42 hold the data length, low byte first, which must equal the file size less
		// the header; the fourth byte is not read.
		assertEquals(bytes.length - 44, (bytes[40] & 0xff) | (bytes[41] & 0xff) << 8 | (bytes[42] & 0xff) << 16);
		// The raw PCM take is removed once the wave is written.
		assertFalse(new File(wav.getPath().replace(".wav", ".pcm")).exists());
	}

	@Test
	public void speechInputReturnsRecognisedText() throws Exception {
		Speech got = new Speech();
		// got collects whatever events the screen posts on the default bus.
		EventBus.getDefault().register(got);
		CFlyVoiceActivity fly = launch(CFlyVoiceActivity.class, new Intent(app, CFlyVoiceActivity.class).putExtra("taskid", "t-7"));
		click(fly, R.id.main_title_bar_right_txt);
		// Sending with no content is refused before anything else.
		assertEquals("请先输入内容或者语音录入内容", ShadowToast.getTextOfLatestToast());

		click(fly, R.id.btn_voice);
		assertEquals(View.VISIBLE, fly.findViewById(R.id.ll_voice).getVisibility());
		click(fly, R.id.fl_img_voice);
		assertEquals("识别中...", text(fly, R.id.tv_voice_tip));
		// Two results are fed to the recognizer: a partial one (ls false) and a final one (ls
		// true). The words in each result's ws entries are joined in order, giving the text
		// checked below.
		SpeechRecognizer.getRecognizer().writeResult("{\"sn\":1,\"ls\":false,\"ws\":[{\"cw\":[{\"w\":\"明天\"}]},{\"cw\":[{\"w\":\"请假\"}]}]}", false);
		SpeechRecognizer.getRecognizer().writeResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"。\"}]}]}", true);
		assertEquals("明天请假。", text(fly, R.id.et_content));
		assertEquals("点击按钮开始语音转文字", text(fly, R.id.tv_voice_tip));

		click(fly, R.id.main_title_bar_right_txt);
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Sending asks for confirmation; the positive button sends, and the looper is idled so the
		// post is made before the checks.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(fly.isFinishing());
		assertEquals(1, got.texts.size());
		// The event carries the task id given in the intent.
		assertEquals("t-7", got.texts.get(0).getTaskId());
		assertEquals("明天请假。", got.texts.get(0).getText());
	}

	@Test
	public void videoPlayerPlaysAndPauses() throws Exception {
		String video = putVideo("party.mp4", 1024, 65000);
		// Robolectric's media player learns the file's 65 s duration only through this entry.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(65000, 0));
		MicVideoPlayerActivity player = launch(MicVideoPlayerActivity.class, new Intent(app, MicVideoPlayerActivity.class).putExtra("video_url", video));
		assertEquals(View.VISIBLE, player.findViewById(R.id.tv_loading).getVisibility());

		// the surface comes up: the player prepares the file and starts
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.video_container);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
		// The callbacks are called by hand on a copy of the list, because the list can change
		// while they run.
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
		assertTrue(waitFor(() -> player.findViewById(R.id.tv_loading).getVisibility() == View.GONE));
		assertEquals(View.GONE, player.findViewById(R.id.ctl_float_play).getVisibility());
		// 65000 ms shows as 00:01:05.
		assertTrue(waitFor(() -> "00:01:05".equals(text(player, R.id.tv_duration))));

		click(player, R.id.iv_player);
		// Tapping the picture shows the floating play control, which is hidden while playing.
		assertEquals(View.VISIBLE, player.findViewById(R.id.ctl_float_play).getVisibility());
		click(player, R.id.iv_back);
		assertTrue(player.isFinishing());
	}

	// ------------------------------------------------------------

	/** Logs on as the first parent of the seed (the download service needs a user). */
	private void logOn() throws Exception {
		logon("13800000001", "123456");
		// The logged-on user and the running services are needed before the viewer is opened.
		startServices();
	}

	/** Puts a video of the size and duration (ms) into the device's media store; returns its file. */
	private String putVideo(String name, int size, int duration) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		v.put(MediaStore.Video.Media.DURATION, duration);
		// The new entry's file path is read back from the store, and the file is made there.
		Uri uri = mediaStore().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		String path = mediaPath(uri);
		// The folder may not exist yet, so it is created before the file.
		new File(path).getParentFile().mkdirs();
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			// setLength gives the file its size without writing data.
			f.setLength(size);
		}
		v.clear();
		// The size goes into the store by a separate update, after the file exists.
		v.put(MediaStore.Video.Media.SIZE, size);
		mediaStore().update(uri, v, null, null);
		return path;
	}

	/** Whether a file in folder that is not among before holds data. */
	private static boolean holds(File folder, List<File> before, byte[] data) throws Exception {
		for (File f : folder.listFiles())
			if (!before.contains(f) && Arrays.equals(data, Files.readAllBytes(f.toPath())))
				return true;
		return false;
	}

	/** Whoever takes the text of the speech input. */
	public static class Speech {
		final List<EventSpeechVoice> texts = new ArrayList<>();

		/**
		 * EventBus of this kind calls a public onEvent method whose parameter type matches the
		 * posted event.
		 */
		public void onEvent(EventSpeechVoice e) {
			texts.add(e);
		}
	}

	/** The picture path a chooser cell stands for (its check box's tag is "id,path,thumbnail"). */
	private static String path(AbsListView grid, int position) {
		// Index 1 of the comma-split tag is the path.
		return ((String) child(grid, position).findViewById(R.id.cb_cameraalbum_check).getTag()).split(",")[1];
	}

	/** The view shown at position of the list or grid, laid out as on a screen. */
	private static View child(AbsListView lv, int position) {
		// A fixed 480×4000 frame gives the rows room to be laid out as children.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		// Children are indexed from the first visible position, so it is subtracted.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
