/*
 * Records microphone audio as AMR narrowband into a file and reports a smoothed loudness level.
 * The expected order is prepare(path), then start(), then stop(), and a later prepare() rebuilds
 * the recorder that stop() released. isrunning guards start and stop so repeated calls do nothing.
 * getAmplitudeEMA mixes each new peak reading into a running average that start() resets.
 */
package cc.zuv.android.wspace.hardware.camera;

import android.media.MediaRecorder;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZuvAudioRecord {

	private static final Logger logger = LoggerFactory.getLogger(ZuvAudioRecord.class);
	private MediaRecorder recorder = null;
	private boolean isrunning = false;
	private double ema = 0.0;
	public static final double EMA_FILTER = 0.6;

	public ZuvAudioRecord() {
		recorder = new MediaRecorder(); //创建MediaRecorder
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); //设置音频的格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); //设置音频文件的编码：AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样
	}

	public void prepare(String filePath) {

		// A running session is torn down and released before a new output file can be set, and the
		// recorder is rebuilt just below.
		if (isrunning) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			isrunning = false;
		}
		// The recorder is null after stop() or the branch above, and a new one must get source,
		// format and encoder in this order before the output file.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		recorder.setOutputFile(filePath);
		try {
			recorder.prepare(); // 准备录制
		} catch (IllegalStateException e) {
			logger.error("状态错误", e);
		} catch (IOException e) {
			logger.error("IO错误", e);
		}
	}

	// 开始录制
	public void start() {
		if (!isrunning) {
			recorder.start();
			// Smoothing restarts from zero so a new recording does not begin at the last session's
			// level.
			ema = 0F;
			isrunning = true;
		}
	}

	// 停止录制
	public void stop() {
		if (isrunning) {
			recorder.stop();
			recorder.release();
			recorder = null;
			isrunning = false;
		}
	}

	public boolean isRunning() {
		return isrunning;
	}

	/**
	 * 根据MediaRecorder.getMaxAmplitude()除以2700得到录制音频的大小.
	 * 
	 * @return 录制音频的大小.
	 */
	public double getAmplitude() {
		// getMaxAmplitude gives the peak since the previous call, up to 32767, so the result runs
		// from 0 to about 12.1, and it is 0 once stop() has released the recorder.
		return (recorder != null ? recorder.getMaxAmplitude() / 2700.0 : 0);
	}

	/**
	 * 求取音乐音量
	 */
	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		// With amp 10 and a previous ema of 5, the result is 0.6*10 + 0.4*5 = 8.
		ema = EMA_FILTER * amp + (1.0 - EMA_FILTER) * ema;
		return ema;
	}

}
