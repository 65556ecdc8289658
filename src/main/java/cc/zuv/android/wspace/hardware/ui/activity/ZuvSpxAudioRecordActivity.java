/*
 * Records speex audio into a .spx file whose path is chosen once in onCreate, using an
 * AudioRecordHandler that runs as a Runnable. The handler's recording flag controls it.
 * recordStart sets the flag and starts a new thread on the handler. recordStop clears the flag,
 * and callback's recordTimerLimit clears it when the handler reports that its limit is reached.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cc.zuv.android.wspace.common.FileRender;
import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.speex.handler.AudioRecordHandler;
import cc.zuv.android.wspace.hardware.speex.handler.SpeexCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZuvSpxAudioRecordActivity extends Activity {

	private final static Logger logger = LoggerFactory
			.getLogger(ZuvSpxAudioRecordActivity.class);

	private AudioRecordHandler record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuvaudiorecord);

		String filepath = FileRender.nextFile(".spx");
		logger.info("file = " + filepath);
		// callback is already set here because field initialisers run before onCreate. The path is
		// fixed for this activity instance, so every recording targets the same file.
		record = new AudioRecordHandler(filepath, 20, callback);
	}

	private SpeexCallback callback = new SpeexCallback() {
		@Override
		public void recordTimerLimit() {
			logger.info("recordTimerLimit");
			// 录制超时、录制限制到达
			if (record.isRecording()) {
				// 如果正在录制，我们就停止录制
				record.setRecording(false);
			}
		}

		@Override
		public void playOverStop() {
			logger.info("playOverStop");
			// 播放完成或停止
		}
	};

	/**
	 * Button handler: start recording
	 */
	public void recordStart(View view) {
		record.setRecording(true);
		// Each press wraps the same handler in a fresh Thread, since a Thread object can be
		// started only once. The flag is set before the thread starts.
		new Thread(record).start();
	}

	/**
	 * Button handler: stop recording
	 */
	public void recordStop(View view) {
		record.setRecording(false);
	}

}
