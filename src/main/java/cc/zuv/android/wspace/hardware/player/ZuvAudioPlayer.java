/*
 * Plays one audio source with MediaPlayer and reports every state change to a Listener. prepare,
 * for a path or an asset, resets the player and prepares it synchronously. After that, start,
 * pause, seek and getPosition work, while stop and errors clear the prepared state. The prepared
 * and paused flags guard every call and decide whether start reports onStart or onResume.
 */
package cc.zuv.android.wspace.hardware.player;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 封装 MediaPlayer 播放一个音频, 每个状态变化报给 Listener
 */
public class ZuvAudioPlayer {

	public interface Listener {

		void onPrepared();

		void onCompleted();

		void onErrored();

		void onStart();

		void onStop();

		void onPause();

		void onResume();
	}

	private MediaPlayer mplayer;
	private Listener listener;
	/**
	 * True between a successful prepare and a stop, error or release; every control method checks
	 * it first.
	 */
	private boolean prepared;
	/**
	 * Set only by pause, so that the next start is reported as a resume.
	 */
	private boolean paused;

	public ZuvAudioPlayer(Listener _listener) {
		listener = _listener;
		mplayer = new MediaPlayer();
		mplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// After completion the next start is reported as onStart, not onResume.
				paused = false;
				listener.onCompleted();
			}
		});
		mplayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				listener.onErrored();
				// Returning true marks the error handled, so MediaPlayer does not also report
				// completion.
				return true;
			}
		});
	}

	// 播放文件
	public void prepare(String path) throws IOException {
		// reset returns the player to idle so a new data source can be set, whatever state it was
		// in before.
		mplayer.reset();
		prepared = false;
		paused = false;
		mplayer.setDataSource(path);
		prepared();
	}

	// 播放 assets 里的文件
	public void prepare(AssetManager assets, String name) throws IOException {
		AssetFileDescriptor afd = assets.openFd(name);
		mplayer.reset();
		prepared = false;
		paused = false;
		// An asset is addressed by offset and length within the APK file descriptor.
		mplayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
		// The descriptor is closed once setDataSource has returned.
		afd.close();
		prepared();
	}

	private void prepared() throws IOException {
		// prepare() blocks until the source is ready, and IOException reaches the caller before
		// onPrepared is sent.
		mplayer.prepare();
		prepared = true;
		listener.onPrepared();
	}

	// 未准备好时什么也不做; 暂停后再 start 为继续
	public void start() {
		if (prepared) {
			mplayer.start();
			// The same mplayer.start() serves both cases; only the reported event differs.
			if (paused) {
				paused = false;
				listener.onResume();
			} else {
				listener.onStart();
			}
		}
	}

	// 停止后需重新 prepare
	public void stop() {
		if (prepared) {
			mplayer.stop();
			prepared = false;
			paused = false;
			listener.onStop();
		}
	}

	public void pause() {
		// Pausing a player that is not playing would not be reported, so the isPlaying check keeps
		// onPause accurate.
		if (prepared && mplayer.isPlaying()) {
			mplayer.pause();
			paused = true;
			listener.onPause();
		}
	}

	public void release() {
		// After release the flags are false, so later start, stop, pause, seek and getPosition do
		// nothing or return 0.
		mplayer.release();
		prepared = false;
		paused = false;
	}

	public int getPosition() {
		return prepared ? mplayer.getCurrentPosition() : 0;
	}

	public void seek(int msec) {
		if (prepared) {
			mplayer.seekTo(msec);
		}
	}

}
