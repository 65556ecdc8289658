/*
 * Runs on its own thread and records until told to stop or until the time limit is reached. The
 * loop runs only while the volatile recording flag is true, so setRecording(true) must come before
 * the thread starts, or run() ends at once with an empty file. One thread reads the flag and
 * another may clear it. Each microphone read holds one encoder frame of PCM, is encoded, and is
 * appended to the file. After the file is closed, the callback runs if the limit was hit, and the
 * flag is then cleared.
 */
package cc.zuv.android.wspace.hardware.speex.handler;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xiph.speex.SpeexEncoder;

/**
 * 从麦克风录音, Speex 编码写入 .spx 文件: 每帧为 2 字节长度加编码数据.
 * 在自己的线程里运行, 直到 setRecording(false) 或录满 maxSeconds 秒 (此时回调 recordTimerLimit).
 */
public class AudioRecordHandler implements Runnable {

	private static final Logger logger = LoggerFactory.getLogger(AudioRecordHandler.class);

	// 窄带 8kHz 单声道 16 位
	static final int SAMPLE_RATE = 8000;
	static final int MODE = 0;
	private static final int QUALITY = 8;

	private String filepath;
	private int maxSeconds;
	private SpeexCallback callback;
	private volatile boolean recording;

	public AudioRecordHandler(String filepath, int maxSeconds, SpeexCallback callback) {
		this.filepath = filepath;
		this.maxSeconds = maxSeconds;
		this.callback = callback;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	@Override
	public void run() {
		SpeexEncoder encoder = new SpeexEncoder();
		encoder.init(MODE, QUALITY, SAMPLE_RATE, 1);
		// Two bytes for each 16-bit sample of one encoder frame, so every read hands the encoder
		// exactly one frame.
		int framebytes = encoder.getFrameSize() * 2;
		int bufsize = Math.max(framebytes, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize);
		byte[] pcm = new byte[framebytes];
		// The limit is counted in PCM bytes: seconds × 8000 samples × 2 bytes, so 60 s gives
		// 960000. The long cast keeps the product from overflowing int.
		long limit = (long) maxSeconds * SAMPLE_RATE * 2;
		long total = 0;
		boolean full = false;
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filepath)));
			recorder.startRecording();
			while (recording && !full) {
				int n = recorder.read(pcm, 0, framebytes);
				// A zero or negative error code ends the loop with full still false, so no limit
				// callback follows.
				if (n <= 0) {
					logger.error("录音读取错误: " + n);
					break;
				}
				encoder.processData(pcm, 0, n);
				byte[] frame = new byte[encoder.getProcessedDataByteSize()];
				encoder.getProcessedData(frame, 0);
				// DataOutputStream writes the length as a big-endian short before the frame, so a
				// reader can split the frames again.
				out.writeShort(frame.length);
				out.write(frame);
				total += n;
				full = total >= limit;
			}
		} catch (IOException e) {
			logger.error("录音写文件错误", e);
		} finally {
			// The recorder is stopped only if it really started; opening the file can fail before
			// startRecording. It is released in every case.
			if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				recorder.stop();
			}
			recorder.release();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error("关闭文件错误", e);
				}
			}
		}
		// The count of bytes is halved because each 16-bit sample takes two bytes.
		logger.info("录音结束: " + filepath + ", " + total / 2 + " 个采样");
		// 文件写完后才回调, 回调里仍可看到正在录制
		if (full) {
			callback.recordTimerLimit();
		}
		recording = false;
	}

}
