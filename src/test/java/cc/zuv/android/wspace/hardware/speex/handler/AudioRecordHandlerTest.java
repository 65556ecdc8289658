package cc.zuv.android.wspace.hardware.speex.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordHandlerTest {

	/** As DiscoverChatVoiceDialogActivity records a voice message: the handler runs on its own thread until its limit. */
	@Test
	public void recordingStopsAtItsLimitAndCallsBackWithTheFile() throws Exception {
		final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.spx");
		final CountDownLatch limit = new CountDownLatch(1);
		final AtomicBoolean recordingInCallback = new AtomicBoolean(), fileWritten = new AtomicBoolean();
		final AudioRecordHandler[] record = new AudioRecordHandler[1];
		record[0] = new AudioRecordHandler(file.getPath(), 2, new SpeexCallback() {
			@Override
			public void recordTimerLimit() {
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
		thread.join(5000);
		assertTrue("still recording when called back", recordingInCallback.get());
		assertTrue("file complete when called back", fileWritten.get());
		assertFalse(record[0].isRecording());
		// the file holds length-prefixed frames of exactly 2 s of 8 kHz 16-bit samples
		long pcm = 0;
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			while (true) {
				int len;
				try {
					len = in.readUnsignedShort();
				} catch (EOFException e) {
					break;
				}
				in.readFully(new byte[len]);
				pcm += len;
			}
		}
		assertEquals(2 * 8000 * 2, pcm);
	}
}
