/*
 * Decodes and plays a Speex file on its own thread, one playback at a time through the shared
 * instance. The file holds frames, each an unsigned big-endian 16-bit length followed by that many
 * bytes. Each frame is decoded to 16-bit mono PCM and streamed to an AudioTrack. Playback ends at
 * end of file, after stopPlayer, or when a newer startPlay replaces the thread, and the callback
 * is called in every case.
 */
package cc.zuv.android.wspace.hardware.speex.handler;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xiph.speex.SpeexDecoder;

/**
 * 播放 AudioRecordHandler 录的 .spx 文件, 同时只播一个; 播完或停止时回调 playOverStop
 */
public class AudioPlayerHandler {

	private static final Logger logger = LoggerFactory.getLogger(AudioPlayerHandler.class);

	private static final AudioPlayerHandler instance = new AudioPlayerHandler();

	// 当前的播放线程; 为 null 时没有播放
	private volatile Thread player;

	private AudioPlayerHandler() {
	}

	public static AudioPlayerHandler getInstance() {
		return instance;
	}

	public boolean isPlaying() {
		return player != null;
	}

	public void stopPlayer() {
		// Clearing the field makes the running loop exit before its next frame.
		player = null;
	}

	public void startPlay(final String path, final SpeexCallback callback) {
		// A newer thread replaces the stored one, so an earlier playback leaves its loop at the
		// next check.
		player = new Thread(new Runnable() {
			@Override
			public void run() {
				play(path, callback);
			}
		});
		player.start();
	}

	private void play(String path, SpeexCallback callback) {
		SpeexDecoder decoder = new SpeexDecoder();
		// Mode and sample rate come from AudioRecordHandler, so files it writes decode at the same
		// settings; one channel matches the mono track.
		decoder.init(AudioRecordHandler.MODE, AudioRecordHandler.SAMPLE_RATE, 1, false);
		int bufsize = AudioTrack.getMinBufferSize(AudioRecordHandler.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, AudioRecordHandler.SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
			track.play();
			// The loop continues only while this thread is the current player.
			while (player == Thread.currentThread()) {
				byte[] frame;
				try {
					// End of file at a length boundary is a normal finish; a frame cut short makes
					// readFully throw, and that error is logged below.
					frame = new byte[in.readUnsignedShort()];
				} catch (EOFException e) {
					break;
				}
				in.readFully(frame);
				decoder.processData(frame, 0, frame.length);
				// The PCM buffer is sized to what this frame decoded to, so no stale bytes are
				// written.
				byte[] pcm = new byte[decoder.getProcessedDataByteSize()];
				decoder.getProcessedData(pcm, 0);
				track.write(pcm, 0, pcm.length);
			}
		} catch (IOException e) {
			logger.error("播放错误: " + path, e);
		} finally {
			// The track is stopped and released whether playback ended normally or on an error.
			track.stop();
			track.release();
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("关闭文件错误", e);
				}
			}
		}
		// 不是被新的播放替换时才清除
		if (player == Thread.currentThread()) {
			player = null;
		}
		// The callback runs after every playback, whether it ended at end of file, after a stop,
		// on an error, or when a newer playback replaced it.
		callback.playOverStop();
	}

}
