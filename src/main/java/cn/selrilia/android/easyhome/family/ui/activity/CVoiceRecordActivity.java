/*
 * Records a voice clip to a file named from the current time, lets the user play it back, and
 * returns its WAV path to the caller. One status integer drives the flow: handleRecord switches on
 * it for both the record and play buttons, moving through prepare, recording and pause, then
 * through play-prepare, playing and play-pause once stopAudioRecord ends the recording. While
 * recording, timing() reposts a Runnable every 100 ms that adds 100 to voiceLength, shows the
 * elapsed time, sends countdown messages to timerHandler in the last 30 seconds and stops at
 * MAX_LENGTH. Other music is paused by broadcast before recording or playing and resumed in
 * onStop.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ui.widget.FlickerTextView;
import cn.selrilia.android.easyhome.family.util.AudioRecordUtils;
import cn.selrilia.android.easyhome.family.util.Player;
import cn.selrilia.android.easyhome.family.util.PlayerCallback;
import cn.selrilia.android.easyhome.family.util.PlayerTimeUtils;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.ui.listener.ViewRenderHandlerListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CVoiceRecordActivity extends UBaseActivity implements
		MyKidConfig, IConfig {

	private final static Logger logger = LoggerFactory
			.getLogger(CVoiceRecordActivity.class);

	/**
	 * Elapsed recording time in milliseconds, static and so shared by every instance; it is reset
	 * only on a fresh start or a rerecord, so pausing and resuming keeps counting from where it
	 * stopped.
	 */
	private static int voiceLength = 0;

	/**
	 * Recording limit in milliseconds (300000 ms is five minutes); timing() stops recording once
	 * voiceLength reaches it.
	 */
	private final static int MAX_LENGTH = 300000;

	// 记录音开始
	private static final int STATUS_PREPARE = 0;
	// 记录音暂停/重新记录
	private static final int STATUS_RECORDING = 1;
	// 中悟录音
	private static final int STATUS_PAUSE = 2;
	// 播放停止/重新播放
	private static final int STATUS_PLAY_PREPARE = 3;
	// 播放暂停
	private static final int STATUS_PLAY_PLAYING = 4;
	// 播放暂停后开始
	private static final int STATUS_PLAY_PAUSE = 5;

	// 录音状态
	private int status = STATUS_PREPARE;

	private TextView bt_record_sound, bt_player_sound, bt_record_over,
			bt_record_rerecord;

	private TextView tv_record_time, tv_player_time, tv_record_hint,
			tv_player_length;

	private AudioManager vAudioManager;

	private SeekBar sb_record_player;

	private Player player;

	private FlickerTextView ftv_record_rec;

	private String audioRecordFileName;

	private AudioRecordUtils mRecordUtils;

	private Handler handler = new Handler();

	/**
	 * Set only when stopOtherPlayer found music active, so ResumeOtherPlayer toggles back only
	 * what this screen paused.
	 */
	private boolean mOtherPlaying = false;

	/**
	 * Makes the done button two-step: the first press stops recording and the second returns the
	 * file path. stopAudioRecord also sets it, so after a timed stop the next press returns at
	 * once.
	 */
	private boolean isRecordOver = false;

	/**
	 * The pending timing tick, or null when none is queued; pauseAudioRecord removes it from
	 * handler.
	 */
	private Runnable runnable;

	/**
	 * Message code that timing() sends and handlerListener matches to update the countdown hint.
	 */
	private final static int COUNTDOWN = 1638;

	/**
	 * Rebuilt on every showCancelDialog call.
	 */
	AlertDialog.Builder dialog;
	@Override
	public void destroy() {

	}

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		setContentView(R.layout.activity_resource_soundrecord);
		// Used by stopOtherPlayer to check whether other music is playing.
		vAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public void find() {
		bt_record_sound = (TextView) findViewById(R.id.bt_record_sound);
		bt_player_sound = (TextView) findViewById(R.id.bt_player_sound);
		bt_record_over = (TextView) findViewById(R.id.bt_record_over);
		bt_record_rerecord = (TextView) findViewById(R.id.bt_record_rerecord);

		tv_record_time = (TextView) findViewById(R.id.tv_record_time);
		tv_player_time = (TextView) findViewById(R.id.tv_player_time);
		tv_record_hint = (TextView) findViewById(R.id.tv_record_hint);
		tv_player_length = (TextView) findViewById(R.id.tv_player_length);

		sb_record_player = (SeekBar) findViewById(R.id.sb_record_player);

		ftv_record_rec = (FlickerTextView) findViewById(R.id.ftv_record_rec);

	}

	@Override
	public void bind() {
		bt_record_sound.setOnClickListener(onClickListener);
		bt_player_sound.setOnClickListener(onClickListener);
		bt_record_over.setOnClickListener(onClickListener);
		bt_record_rerecord.setOnClickListener(onClickListener);

		sb_record_player.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// Playback stays disabled until a recording is stopped; showListen makes the play button
		// clickable again.
		sb_record_player.setEnabled(false);
		bt_player_sound.setClickable(false);

		timerHandler = new SafeHandler(this,handlerListener);
	}

	@Override
	public void rend() {
		// The base name has one-second resolution, so two recordings started in the same second
		// get the same name.
		audioRecordFileName = new SimpleDateFormat(
				"yyyy_MM_dd_HH_mm_ss", Locale.CHINA).format(new Date(System
				.currentTimeMillis()));

		// The recorder gets only the base name; getWAVFilePath adds the folder and the .wav
		// extension when the file is played or returned.
		mRecordUtils = new AudioRecordUtils(CVoiceRecordActivity.this,
				CVoiceRecordActivity.this, audioRecordFileName);

		// Player is built from views that find() looks up, so find must run before this.
		player = new Player(sb_record_player, tv_player_time);

		player.setMyPlayerCallback(m_PlayerCallBack);
	}

	@Override
	public void post() {
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (PlayerTimeUtils.isFastDoubleClick(v)) {
				// 点击过快事件处理
				return;
			}
			switch (v.getId()) {
			case R.id.bt_record_sound:
				handleRecord();
				break;
			// The play button also goes to handleRecord; the action taken depends on status, not
			// on which button was pressed.
			case R.id.bt_player_sound:
				handleRecord();
				break;
			case R.id.bt_record_over:
				// First press: stop recording and show the playback controls.
				if (!isRecordOver) {
					stopAudioRecord();
					isRecordOver = true;
				} else {
					isRecordOver = false;
					Intent intent = new Intent();
					intent.putExtra("audiopath",
							getWAVFilePath(audioRecordFileName));
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.bt_record_rerecord:
				resetAudioRecord();
				break;
			default:
				break;
			}
		}
	};

	private PlayerCallback m_PlayerCallBack = new PlayerCallback() {

		@Override
		public void onPrepared() {
			sb_record_player.setEnabled(true);
		}

		@Override
		public void onCompletion() {
			// Going back to play-prepare makes the next click call playUrl, which plays from the
			// start.
			status = STATUS_PLAY_PREPARE;

			sb_record_player.setProgress(0);
			tv_player_time.setText("00:00");
			bt_player_sound.setBackgroundResource(R.mipmap.icon_player_start);

			sb_record_player.setEnabled(false);
		}

	};

	private ViewRenderHandlerListener handlerListener = new ViewRenderHandlerListener() {

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}

			switch (msg.what) {
			case COUNTDOWN:
				if (msg.obj != null) {
					if (tv_record_hint.getVisibility() == View.INVISIBLE) {
						tv_record_hint.setVisibility(View.VISIBLE);
					}

					// timing() sends the remaining seconds as a boxed Integer, which this cast
					// unboxes.
					int countDown = (int) msg.obj;

					tv_record_hint.setText("您还可以录制" + countDown + "秒");
				}
				break;

			default:
				break;
			}
		}

	};

	private String getWAVFilePath(String filename) {
		return mapp.getStoragePath("/easyhome/cache/audios") + File.separator
				+ filename + ".wav";
	}

	private String getPCMFilePath(String filename) {
		return mapp.getStoragePath("/easyhome/cache/audios") + File.separator
				+ filename + ".pcm";
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaving the screen gives back any music this screen paused and pauses recording or
		// playback.
		ResumeOtherPlayer();
		closeActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Recording or playback is paused before the confirm dialog opens; returning true
			// consumes the key so the activity is not closed here.
			closeActivity();
			showCancelDialog();
			result = true;// 为客户拦截
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void closeActivity() {

		// A loaded playback state (4 or 5) is greater than STATUS_PLAY_PREPARE. This check relies
		// on the numeric order of the STATUS_ constants.
		if (status > STATUS_PLAY_PREPARE) {
			player.pause();

			bt_player_sound.setBackgroundResource(R.mipmap.icon_player_start);
			status = STATUS_PLAY_PAUSE;
			sb_record_player.setEnabled(false);
		}
		// Same pause steps as the recording case in handleRecord, so the user can resume or finish
		// later.
		if (status == STATUS_RECORDING) {
			pauseAudioRecord();
			bt_record_sound.setBackgroundResource(R.mipmap.icon_record_start);
			status = STATUS_PAUSE;

			bt_record_rerecord.setVisibility(View.VISIBLE);
			bt_record_over.setVisibility(View.VISIBLE);

			if (ftv_record_rec.getVisibility() == View.VISIBLE) {
				ftv_record_rec.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void showCancelDialog() {
		dialog = new AlertDialog.Builder(this);
		dialog.setMessage(getString(R.string.record_cancel_hint));
		dialog.setPositiveButton(R.string.close,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Confirming discards the recorded files and releases the recorder before
						// the activity finishes.
						mRecordUtils.deleteAllFiles(0);
						if (mRecordUtils != null) {
							mRecordUtils.releaseAudioRecord();
						}
						dialog.cancel();
						finish();
					}
				});
		dialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog.create().show();
	}

	private void showListen() {
		bt_player_sound.setClickable(true);
		bt_player_sound.setBackgroundResource(R.mipmap.icon_player_start);
		bt_record_over.setBackgroundResource(R.mipmap.icon_player_save);
		// Both labels show the final length; for example, a voiceLength of 65000 is formatted as
		// the same time on both.
		tv_record_time.setText(PlayerTimeUtils
				.convertMilliSecondToMinute2(voiceLength));
		tv_player_length.setText(PlayerTimeUtils
				.convertMilliSecondToMinute2(voiceLength));
	}

	/**
	 * 事件处理
	 */
	public void handleRecord() {
		// Typical order: prepare to recording, recording and pause alternating, then the done
		// button sets play-prepare, after which playing and play-pause alternate.
		switch (status) {
		case STATUS_PREPARE:
			// 录音未开始 时点击

			// 获取焦点：
			stopOtherPlayer();
			// 开始录音
			mRecordUtils.startRecord();
			bt_record_sound.setBackgroundResource(R.mipmap.icon_record_pause);
			status = STATUS_RECORDING;
			// Reset only from the prepare state; the pause case below leaves voiceLength alone so
			// the count continues.
			voiceLength = 0;
			timing();

			if (ftv_record_rec.getVisibility() == View.INVISIBLE) {
				ftv_record_rec.setVisibility(View.VISIBLE);
			}
			break;
		case STATUS_RECORDING:
			// 录音时点击 暂停
			pauseAudioRecord();
			bt_record_sound.setBackgroundResource(R.mipmap.icon_record_start);
			status = STATUS_PAUSE;

			bt_record_rerecord.setVisibility(View.VISIBLE);
			bt_record_over.setVisibility(View.VISIBLE);
			if (ftv_record_rec.getVisibility() == View.VISIBLE) {
				ftv_record_rec.setVisibility(View.INVISIBLE);
			}
			break;
		case STATUS_PAUSE:
			// 暂停时 重新录音
			// 获取焦点：
			stopOtherPlayer();

			// 开始录音
			mRecordUtils.startRecord();
			bt_record_sound.setBackgroundResource(R.mipmap.icon_record_pause);
			status = STATUS_RECORDING;
			if (ftv_record_rec.getVisibility() == View.INVISIBLE) {
				ftv_record_rec.setVisibility(View.VISIBLE);
			}
			timing();
			break;
		case STATUS_PLAY_PREPARE:
			// 点击 播放
			// 获取焦点：

			stopOtherPlayer();

			bt_player_sound.setBackgroundResource(R.mipmap.icon_player_pause);
			// Loads the recorded WAV file; the player callback's onPrepared enables the seek bar.
			player.playUrl(getWAVFilePath(audioRecordFileName));
			status = STATUS_PLAY_PLAYING;
			sb_record_player.setEnabled(true);

			break;

		case STATUS_PLAY_PLAYING:
			// 点击 暂停

			player.pause();
			bt_player_sound.setBackgroundResource(R.mipmap.icon_player_start);
			status = STATUS_PLAY_PAUSE;
			sb_record_player.setEnabled(false);

			break;
		case STATUS_PLAY_PAUSE:
			// 点击 开始

			// 获取焦点：
			stopOtherPlayer();

			// 开始播放
			player.play();
			bt_player_sound.setBackgroundResource(R.mipmap.icon_player_pause);
			status = STATUS_PLAY_PLAYING;
			sb_record_player.setEnabled(true);

			break;
		}
	}

	/**
	 * 暂停录音
	 */
	public void pauseAudioRecord() {

		mRecordUtils.pauseRecord();
		// Removing the tick matters because each timing() call makes a new Runnable; a leftover
		// one would add 200 ms per 100 ms after resuming.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
		}
	}

	/**
	 * 停止录音
	 */
	public void stopAudioRecord() {
		// Cancels the tick before stopping so no further increments or countdown messages follow.
		pauseAudioRecord();

		mRecordUtils.stopRecord();

		status = STATUS_PLAY_PREPARE;
		bt_record_sound.setBackgroundResource(R.mipmap.icon_record_noclick);
		// The record button stays unclickable until resetAudioRecord makes it clickable again.
		bt_record_sound.setClickable(false);

		showListen();

		if (ftv_record_rec.getVisibility() == View.VISIBLE) {
			ftv_record_rec.setVisibility(View.INVISIBLE);
		}
		isRecordOver = true;

		bt_record_rerecord.setVisibility(View.VISIBLE);
		bt_record_over.setBackgroundResource(R.mipmap.icon_player_save);
		bt_record_over.setVisibility(View.VISIBLE);
	}

	/**
	 * 重录
	 */
	@SuppressLint("NewApi")
	public void resetAudioRecord() {
		// Playback and recording are halted before the recorder is reset; the rest returns every
		// control to its first-load state.
		player.stop();
		pauseAudioRecord();
		mRecordUtils.reRecord();

		status = STATUS_PREPARE;

		voiceLength = 0;

		tv_record_time.setTextColor(Color.BLACK);

		tv_record_time.setText(PlayerTimeUtils
				.convertMilliSecondToMinute2(voiceLength));

		bt_record_sound.setBackgroundResource(R.mipmap.icon_record_start);
		bt_record_sound.setClickable(true);

		bt_player_sound.setBackgroundResource(R.mipmap.icon_player_noclick);
		bt_player_sound.setClickable(false);

		bt_record_over.setBackgroundResource(R.mipmap.icon_record_over);
		bt_record_over.setVisibility(View.GONE);
		bt_record_rerecord.setVisibility(View.GONE);

		isRecordOver = false;

		sb_record_player.setProgress(0);
		tv_player_time.setText("00:00");
		tv_player_length.setText("00:00");

		sb_record_player.setEnabled(false);

		if (ftv_record_rec.getVisibility() == View.VISIBLE) {
			ftv_record_rec.setVisibility(View.INVISIBLE);
		}

		if (tv_record_hint.getVisibility() == View.VISIBLE) {
			tv_record_hint.setVisibility(View.INVISIBLE);
		}
	}

	/** 阻止系统播放 */
	private void stopOtherPlayer() {
		boolean vIsActive = vAudioManager.isMusicActive();

		if (vIsActive) {
			mOtherPlaying = true;
			// 发送停止播放信息
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "togglepause");

			// The command toggles, so ResumeOtherPlayer sends the same command to undo the pause.
			sendBroadcast(intent);
		}
	}

	/** 恢复播放 */
	private void ResumeOtherPlayer() {
		if (mOtherPlaying) {
			mOtherPlaying = false;
			// 重新开始播放
			Intent intent = new Intent("com.android.music.musicservicecommand");
			intent.putExtra("command", "togglepause");

			sendBroadcast(intent);
		}
	}

	private void timing() {
		// 录音计时 ,每100毫秒一次
		runnable = new Runnable() {

			@Override
			public void run() {

				logger.info("[status]:" + status);
				// Countdown starts at 270000 ms, the last 30 seconds. Partial seconds round up:
				// 270100 gives 271 and a hint of 29; 270000 gives 270 and a hint of 30; values
				// past 300 are clamped to 0.
				if (voiceLength >= 270000) {
					int voclength;
					if (voiceLength % 1000 > 0) {
						voclength = voiceLength / 1000 + 1;
					} else {
						voclength = voiceLength / 1000;
					}
					int i = 300 - voclength < 0 ? 0 : 300 - voclength;
					timerHandler.obtainMessage(COUNTDOWN, i).sendToTarget();
				}

				// stopAudioRecord does not repost the Runnable, so the tick chain ends here.
				if (voiceLength >= MAX_LENGTH) {
					stopAudioRecord();
				} else {
					// The count advances and reposts only while recording; any other status ends
					// the chain without advancing.
					if (status == STATUS_RECORDING) {
						voiceLength += 100;
						tv_record_time.setText(PlayerTimeUtils
								.convertMilliSecondToMinute2(voiceLength));
						logger.info("[time]:"
								+ PlayerTimeUtils
										.convertMilliSecondToMinute2(voiceLength));
						handler.postDelayed(this, 100);
					}
				}
			}
		};
		handler.postDelayed(runnable, 100);
	}

	/**
	 * Maps the bar position to milliseconds as progress * duration / max; with max 100, a duration
	 * of 60000 and position 25, the stored target is 15000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			if (player != null && player.mediaPlayer != null) {
				this.progress = progress * player.mediaPlayer.getDuration()
						/ seekBar.getMax();

				// The label shows the player's current position, not the target computed above.
				tv_player_time.setText(PlayerTimeUtils
						.convertMilliSecondToMinute2(player.currentPosition));

			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Touching the bar pauses playback and sets play-pause whatever the previous state
			// was.
			if (player != null) {
				player.pause();
				bt_player_sound.setBackgroundResource(R.mipmap.icon_player_start);
				status = STATUS_PLAY_PAUSE;
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			if (player.mediaPlayer != null) {
				// Seeks to the stored millisecond target and resumes, leaving the state at
				// playing.
				player.mediaPlayer.seekTo(progress);
				player.play();
				bt_player_sound.setBackgroundResource(R.mipmap.icon_player_pause);
				status = STATUS_PLAY_PLAYING;
			}
		}
	}

	/**
	 * Created in bind(); it receives the countdown messages that handlerListener handles.
	 */
	private UBaseActivity.SafeHandler timerHandler;
}
