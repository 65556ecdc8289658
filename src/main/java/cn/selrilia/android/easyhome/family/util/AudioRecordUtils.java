/*
 * Records microphone audio as 16-bit mono PCM at 16 kHz on a background thread, appending each
 * take to one .pcm file so that pauses and resumes join into a single recording. The volatile
 * isRecording flag is the only link between the caller's thread and the writer thread. pauseRecord
 * clears it, stops the AudioRecord and joins the thread, so the file is closed before anything
 * else touches it. stopRecord then releases the recorder, copies the raw data behind a 44-byte WAV
 * header into the .wav file and deletes the .pcm file. The AudioRecord is created lazily and kept
 * across pauses until releaseAudioRecord.
 */
package cn.selrilia.android.easyhome.family.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.application.MainerApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可暂停的录音：每段录音追加到同名 .pcm 文件，停止时转成同名 .wav 文件(16kHz,单声道,16位)。
 */
public class AudioRecordUtils {

	private final static Logger logger = LoggerFactory.getLogger(AudioRecordUtils.class);

	private final static int SAMPLE_RATE = 16000;
	private final static int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private final static int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

	private AudioRecord audioRecord;
	private int bufferSize;
	/**
	 * volatile so that the writer thread sees the change made by pauseRecord and leaves its read
	 * loop.
	 */
	private volatile boolean isRecording = false;
	private Thread recordThread;

	private String pcmPath;
	private String wavPath;

	/**
	 * The files sit in the application's audio cache, named fileName.pcm and fileName.wav.
	 */
	public AudioRecordUtils(Context context, Activity activity, String fileName) {
		String dir = ((MainerApplication) activity.getApplication()).getStoragePath(IConfig.CACHE_AUDIOS_PATH);
		pcmPath = dir + File.separator + fileName + ".pcm";
		wavPath = dir + File.separator + fileName + ".wav";
		// AudioRecord.getMinBufferSize returns a negative error code when the format is not
		// supported; pcmToWav then falls back to a 4096-byte buffer.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING);
	}

	public void startRecord() {
		// A second start while recording is ignored, so only one writer thread ever appends to the
		// file.
		if (isRecording) {
			return;
		}
		if (audioRecord == null) {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
		}
		audioRecord.startRecording();
		isRecording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				writePcm();
			}
		});
		recordThread.start();
	}

	private void writePcm() {
		byte[] buffer = new byte[bufferSize];
		FileOutputStream out = null;
		try {
			// Append mode is what makes a resumed take follow the earlier ones instead of
			// overwriting them.
			out = new FileOutputStream(pcmPath, true);
			while (isRecording) {
				int read = audioRecord.read(buffer, 0, bufferSize);
				// read returns zero or a negative error code when nothing was read; only positive
				// counts reach the file.
				if (read > 0) {
					out.write(buffer, 0, read);
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Stops the current take; the next startRecord appends to the same file.
	 */
	public void pauseRecord() {
		if (!isRecording) {
			return;
		}
		// The flag is cleared before stop, so the writer leaves its loop after the read that stop
		// ends.
		isRecording = false;
		audioRecord.stop();
		try {
			// Waiting for the writer means the .pcm file is closed and complete when this returns,
			// which pcmToWav and deleteAllFiles rely on.
			recordThread.join();
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Ends recording and writes the .wav file from the .pcm data, then drops the .pcm file.
	 */
	public void stopRecord() {
		pauseRecord();
		releaseAudioRecord();
		// Runs after the writer has been joined, so the file length read for the header matches
		// the data that is copied.
		pcmToWav(pcmPath, wavPath);
		// Type 1 keeps the .wav file just written and removes only the raw data.
		deleteAllFiles(1);
	}

	/**
	 * Drops the take so far and starts again from nothing.
	 */
	public void reRecord() {
		pauseRecord();
		deleteAllFiles(0);
	}

	public void releaseAudioRecord() {
		pauseRecord();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 0 deletes both the .pcm and the .wav file; any other value only the .pcm file.
	 */
	public void deleteAllFiles(int type) {
		new File(pcmPath).delete();
		if (type == 0) {
			new File(wavPath).delete();
		}
	}

	private void pcmToWav(String inPath, String outPath) {
		File in = new File(inPath);
		// The length is zero when the .pcm file is missing, which gives a header with an empty
		// data chunk.
		long dataLen = in.length();
		// Bytes per second for mono 16-bit samples: 16000 × 2 = 32000.
		long byteRate = SAMPLE_RATE * 2;
		byte[] buffer = new byte[bufferSize > 0 ? bufferSize : 4096];
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(in);
			fos = new FileOutputStream(outPath);
			fos.write(wavHeader(dataLen, byteRate));
			int read;
			while ((read = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, read);
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				if (fis != null) fis.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	private static byte[] wavHeader(long dataLen, long byteRate) {
		// The RIFF size counts everything after its own 8 bytes, i.e. 36 header bytes plus the
		// data; e.g. 64000 data bytes give 64036.
		long riffLen = dataLen + 36;
		byte[] h = new byte[44];
		System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
		putInt(h, 4, riffLen);
		System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // 单声道
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, byteRate);
		h[32] = 2; // block align
		h[34] = 16; // bits per sample
		System.arraycopy("data".getBytes(), 0, h, 36, 4);
		putInt(h, 40, dataLen);
		return h;
	}

	/**
	 * Writes little-endian, low byte first: 32000 (0x7D00) is written as 00 7D 00 00.
	 */
	private static void putInt(byte[] b, int off, long v) {
		b[off] = (byte) (v & 0xff);
		b[off + 1] = (byte) ((v >> 8) & 0xff);
		b[off + 2] = (byte) ((v >> 16) & 0xff);
		b[off + 3] = (byte) ((v >> 24) & 0xff);
	}
}
