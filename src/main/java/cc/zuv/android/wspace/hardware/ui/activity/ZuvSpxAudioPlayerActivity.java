/*
 * Plays a fixed .spx file through the shared AudioPlayerHandler singleton, with start and stop
 * buttons and a status text view. Both buttons first stop any playback that is running. Start then
 * plays the file with callback. callback's playOverStop reports completion in tv_info, and its
 * recordTimerLimit only logs.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.speex.handler.AudioPlayerHandler;
import cc.zuv.android.wspace.hardware.speex.handler.SpeexCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZuvSpxAudioPlayerActivity extends Activity {

	private final static Logger logger = LoggerFactory
			.getLogger(ZuvSpxAudioPlayerActivity.class);

	private ImageButton btn_start;

	private ImageButton btn_stop;

	private TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuvaudioplayer);

		btn_start = (ImageButton) findViewById(R.id.btn_start);
		btn_stop = (ImageButton) findViewById(R.id.btn_stop);
		tv_info = (TextView) findViewById(R.id.tv_info);

		// 播放
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info.setText("开始播放");
				// Stopping first means a repeated start press begins the file again instead of
				// leaving the earlier playback running.
				if (AudioPlayerHandler.getInstance().isPlaying()) {
					AudioPlayerHandler.getInstance().stopPlayer();
				}
				String path = StorageUtil.getExtRoot() + "/zuv/" + "usr/10000000001" + "/" + "1423917018219" + ".spx";
				AudioPlayerHandler.getInstance()
						.startPlay(path, callback);
			}
		});
		// 停止
		btn_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_info.setText("停止播放");
				if (AudioPlayerHandler.getInstance().isPlaying()) {
					AudioPlayerHandler.getInstance().stopPlayer();
				}
			}
		});
	}

	/**
	 * This field is set at construction, before onCreate, so it is ready whenever startPlay
	 * receives it.
	 */
	private SpeexCallback callback = new SpeexCallback() {
		/**
		 * 录制超时
		 */
		@Override
		public void recordTimerLimit() {
			logger.info("recordTimerLimit");
		}

		/**
		 * 播放结束
		 */
		@Override
		public void playOverStop() {
			logger.info("playOverStop");
			tv_info.setText("播放完成");
		}
	};
}
