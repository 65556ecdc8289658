/*
 * Plays a video path onto a SurfaceView with MediaPlayer. The constructor registers the
 * MediaPlayer callbacks, which forward to a Listener. prepare attaches the surface and starts an
 * asynchronous prepare, and the prepared flag only becomes true in onPrepared. Until then start,
 * pause, seek and getPosition do nothing or return 0. An error clears the flag, and reset or
 * release also clear it.
 */
package cc.zuv.android.wspace.hardware.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 在 SurfaceView 上播放一个视频地址; 异步准备, 事件报给 Listener
 */
public class ZuvVideoPlayer {

	public interface Listener {

		void onSizeChanged(int width, int height);

		void onPrepared();

		void onInfo(int what, int extra);

		void onError(int what, int extra);

		void onCompleted();

		void onBufferingUpdate(int percent);

		void onSeekComplete();
	}

	private MediaPlayer mplayer;
	private Listener listener;
	private String videopath;
	/**
	 * Written from the MediaPlayer callbacks and from the control methods; it gates every playback
	 * call.
	 */
	private boolean prepared;

	public ZuvVideoPlayer(Listener _listener, String path) {
		listener = _listener;
		videopath = path;
		mplayer = new MediaPlayer();
		// Playback goes out on the music stream.
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// The screen stays on while the video plays.
		mplayer.setScreenOnWhilePlaying(true);
		mplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// This is the only place the flag becomes true, so calls made before asynchronous
				// preparation finishes are ignored.
				prepared = true;
				listener.onPrepared();
			}
		});
		mplayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				listener.onSizeChanged(width, height);
			}
		});
		mplayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				listener.onInfo(what, extra);
				// Returning false forwards every info event without marking it as handled.
				return false;
			}
		});
		mplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				listener.onError(what, extra);
				// false: MediaPlayer 随后也报完成
				return false;
			}
		});
		mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompleted();
			}
		});
		mplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				listener.onBufferingUpdate(percent);
			}
		});
		mplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				listener.onSeekComplete();
			}
		});
	}

	// 异步准备, 完成时 Listener.onPrepared
	public void prepare(SurfaceView surfaceview) throws IOException {
		// reset clears any earlier source so that prepare can be called again with the same path.
		mplayer.reset();
		prepared = false;
		mplayer.setDisplay(surfaceview.getHolder());
		mplayer.setDataSource(videopath);
		// prepareAsync returns at once; success arrives through onPrepared, failure through
		// onError.
		mplayer.prepareAsync();
	}

	public void start() {
		// A start before onPrepared is ignored and is not queued; callers have to start again
		// after the listener fires.
		if (prepared) {
			mplayer.start();
		}
	}

	public void pause() {
		if (prepared && mplayer.isPlaying()) {
			// Pausing is skipped when nothing is playing.
			mplayer.pause();
		}
	}

	// 重置后需重新 prepare
	public void reset() {
		mplayer.reset();
		prepared = false;
	}

	// 释放后不可再用
	public void release() {
		// The flag is cleared before release, so later calls see the player as not prepared and
		// skip it.
		prepared = false;
		mplayer.release();
	}

	public int getPosition() {
		// Returns 0 while not prepared, for example during asynchronous preparation or after an
		// error.
		return prepared ? mplayer.getCurrentPosition() : 0;
	}

	public void seek(int msec) {
		if (prepared) {
			// The seek runs asynchronously, and its end is reported through onSeekComplete.
			mplayer.seekTo(msec);
		}
	}

}
