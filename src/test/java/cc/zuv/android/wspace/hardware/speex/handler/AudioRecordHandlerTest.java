/*
 * Records to a Speex file with AudioRecordHandler on a thread of its own until its limit callback
 * fires, then plays the file back with AudioPlayerHandler and counts the decoded bytes that
 * Robolectric's ShadowAudioTrack receives. What the callbacks see is kept in atomics, and latches
 * signal when each callback has run. The test thread checks those values only after the matching
 * latch has opened.
 */
package cc.zuv.android.wspace.hardware.speex.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordHandlerTest {

	/**
	 * As DiscoverChatVoiceDialogActivity records a voice message: the handler runs on its own thread until its limit;
	 * AudioPlayerHandler plays the file back.
	 */
	@Test
	public void recordingStopsAtItsLimitAndPlaysBackAsLong() throws Exception {
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.spx");
		final CountDownLatch limit = new CountDownLatch(1);
		final AtomicBoolean recordingInCallback = new AtomicBoolean(), fileWritten = new AtomicBoolean();
		// The one-element array lets the callback reach the handler that is being built in the
		// same statement.
		final AudioRecordHandler[] record = new AudioRecordHandler[1];
		record[0] = new AudioRecordHandler(file.getPath(), 2, new SpeexCallback() {
			@Override
			public void recordTimerLimit() {
				// These are read inside the callback, on the recording thread, where a failing
				// assertion would not fail the test, so the values are stored and asserted later
				// on the test thread.
				recordingInCallback.set(record[0].isRecording());
				fileWritten.set(file.length() > 0);
				record[0].setRecording(false);
				limit.countDown();
			}

			@Override
			public void playOverStop() {
			}
		});
		record[0].setRecording(true);
		Thread thread = new Thread(record[0]);
		thread.start();

		assertTrue("recordTimerLimit called", limit.await(10, TimeUnit.SECONDS));
		// The join is bounded, so a recording thread that never returns cannot hang the test.
		thread.join(5000);
		assertTrue("still recording when called back", recordingInCallback.get());
		assertTrue("file complete when called back", fileWritten.get());
		assertFalse(record[0].isRecording());
		// Speex makes the file smaller than the 2 s of 8 kHz 16-bit samples; played back, it decodes to 2 s of sound
		assertTrue(file.length() + " bytes", file.length() < 2 * 8000 * 2);
		final AtomicLong played = new AtomicLong();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
		final CountDownLatch over = new CountDownLatch(1);
		AudioPlayerHandler.getInstance().startPlay(file.getPath(), new SpeexCallback() {
			@Override
			public void recordTimerLimit() {
			}

			@Override
			public void playOverStop() {
				over.countDown();
			}
		});
		assertTrue("playOverStop called", over.await(10, TimeUnit.SECONDS));
		// 2 s × 8000 samples × 2 bytes = 32000 bytes of decoded sound.
		assertEquals(2 * 8000 * 2, played.get());
	}
}
