/*
 * Plays microphone audio straight back through the speaker on a background thread. start creates
 * that thread; stop only clears the field, and the loop notices on its next pass, then stops and
 * releases both audio objects.
 */
package cc.zuv.android.wspace.hardware.camera;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * 回声: 麦克风录到的声音立即从扬声器放出, 直到 stop
 */
public class ZuvEcho {

	/**
	 * Sample rate in Hz, shared by recording and playback.
	 */
	private static final int RATE = 8000;

	// 当前的回声线程; stop 置空后线程自行结束
	private volatile Thread worker;

	public void start() {
		// While an echo thread is set, start does nothing.
		if (worker != null) {
			return;
		}
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				echo();
			}
		});
		worker.start();
	}

	public void stop() {
		worker = null;
	}

	private void echo() {
		// Both sides use 8000 Hz mono 16-bit PCM, 2 bytes per sample; a 640-byte read, for
		// instance, holds 320 samples, or 40 ms.
		int insize = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		int outsize = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, insize);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, outsize, AudioTrack.MODE_STREAM);
		byte[] buffer = new byte[insize];
		record.startRecording();
		track.play();
		// The loop runs only while this thread is the one stored in worker, so stop() or a newer
		// thread ends it.
		while (worker == Thread.currentThread()) {
			int n = record.read(buffer, 0, buffer.length);
			// Only a positive count is written; read can return 0 or a negative error code.
			if (n > 0) {
				track.write(buffer, 0, n);
			}
		}
		record.stop();
		record.release();
		track.stop();
		track.release();
	}

}
