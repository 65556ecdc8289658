/*
 * Wraps one MediaPlayer at a time for streaming audio. playUrl releases any previous player and
 * prepares the new one asynchronously, and onPrepared starts playback. While audio plays, updater
 * reposts itself each second on the Handler of the thread that created the Player, moving the seek
 * bar and the time text. pause, stop and completion remove it, so no update outlives playback, and
 * the callback learns of preparation and completion.
 */
package cn.selrilia.android.easyhome.family.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 音频播放器：播放时每秒把进度写到进度条和时间文本上。
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private final static Logger logger = LoggerFactory.getLogger(Player.class);

	/**
	 * Null before the first playUrl and after stop.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * 当前播放位置(毫秒)
	 */
	public int currentPosition;

	private SeekBar seekBar;
	private TextView timeView;
	private PlayerCallback callback;
	private Handler handler = new Handler();

	private Runnable updater = new Runnable() {
		@Override
		public void run() {
			// The loop ends by itself once playback stops, since it only reposts while isPlaying
			// is true.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				currentPosition = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();
				if (duration > 0) {
					// Progress scales the position to the bar's range: with max 100, at 30000 of
					// 120000 ms it is 25.
					seekBar.setProgress(seekBar.getMax() * currentPosition / duration);
				}
				timeView.setText(PlayerTimeUtils.convertMilliSecondToMinute2(currentPosition));
				handler.postDelayed(this, 1000);
			}
		}
	};

	public Player(SeekBar seekBar, TextView timeView) {
		this.seekBar = seekBar;
		this.timeView = timeView;
	}

	public void setMyPlayerCallback(PlayerCallback callback) {
		this.callback = callback;
	}

	public void playUrl(String url) {
		stop();
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
			// Removing the updater first keeps a second play call from running two update loops.
			handler.removeCallbacks(updater);
			handler.post(updater);
		}
	}

	public void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		handler.removeCallbacks(updater);
	}

	public void stop() {
		handler.removeCallbacks(updater);
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Reset so that later reads do not see the stopped track's position.
		currentPosition = 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		play();
		if (callback != null) {
			callback.onPrepared();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(updater);
		currentPosition = 0;
		if (callback != null) {
			callback.onCompletion();
		}
	}
}
