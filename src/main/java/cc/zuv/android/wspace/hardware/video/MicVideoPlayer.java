/*
 * Wraps one MediaPlayer that draws into a SurfaceView, driving preparation from the surface
 * lifecycle and forwarding player events to a Listener. The constructor registers the surface
 * callback and the player listeners; setVideoPath only stores the source, and prepare, which
 * surfaceCreated also calls while unprepared, loads it asynchronously. Calls to start and seek
 * made before preparation are kept in mStartWhenPrepared and mSeekWhenPrepared and replayed by
 * whilePrepared once the prepared video matches the surface size or a resize is reported.
 * mIsPrepared gates the controls and queries; errors, reset and destroy clear it.
 */
package cc.zuv.android.wspace.hardware.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MicVideoPlayer {

	private static final String TAG = "MicVideoPlayer";
	private MediaPlayer mplayer;
	private SurfaceHolder sholder;
	private String videopath;
	/**
	 * When positive, prepare reads the file through a descriptor starting at this byte offset;
	 * otherwise it passes the path.
	 */
	private long fileoffset;

	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private boolean mIsPrepared;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mStartWhenPrepared;
	/**
	 * Pending seek in milliseconds; 0 means none, so seek(0) before preparation leaves nothing
	 * pending.
	 */
	private int mSeekWhenPrepared;
	/**
	 * -1 means unknown; a positive value from setDuration takes the place of the player's
	 * duration.
	 */
	private int mDuration;
	private Listener listener;
	private int mBufferPercent;

	/**
	 * The player is created before setVideoView because the surface callback registered there
	 * calls mplayer.setDisplay.
	 */
	public MicVideoPlayer(Listener _listener, SurfaceView _surfaceview) {
		mplayer = new MediaPlayer();
		listener = _listener;
		setVideoView(_surfaceview.getHolder());
		initPlayer();
	}

	/**
	 * Does not prepare and drops any pending start or seek; to switch sources call reset first,
	 * since setDataSource only works in the Idle state and prepare otherwise logs the
	 * IllegalStateException and returns.
	 */
	public void setVideoPath(String path, long offset) {
		videopath = path;
		fileoffset = offset;
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
	}

	private void setVideoView(SurfaceHolder _surfaceholder) {
		mVideoWidth = 0;
		mVideoHeight = 0;
		sholder = _surfaceholder;
		sholder.addCallback(surfaceCallback);
		// deprecated; ignored on newer platforms, set automatically when needed
		sholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private void initPlayer() {
		mplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mplayer.setOnErrorListener(errored);
		mplayer.setOnInfoListener(info);
		mplayer.setScreenOnWhilePlaying(true);
		mplayer.setOnPreparedListener(prepared);
		mplayer.setOnVideoSizeChangedListener(sizechanged);
		mDuration = -1;
		mplayer.setOnBufferingUpdateListener(buffering);
		mplayer.setOnCompletionListener(completed);
		mBufferPercent = 0;
		mplayer.setOnSeekCompleteListener(seeked);
	}

	MediaPlayer.OnInfoListener info = new MediaPlayer.OnInfoListener() {

		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			Log.i(TAG, "OnInfoListener : " + what + "," + extra);
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.i(TAG, "buffering start");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				Log.i(TAG, "buffering end");
				break;
			}
			listener.onInfo(what, extra);
			return false;
		}
	};

	MediaPlayer.OnErrorListener errored = new MediaPlayer.OnErrorListener() {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.i(TAG, "OnErrorListener : " + what + "," + extra);
			mIsPrepared = false;
			listener.onError(what, extra);
			// Returning false makes MediaPlayer also call the completion listener, so
			// listener.onCompleted follows each error.
			return false;
		}
	};

	MediaPlayer.OnSeekCompleteListener seeked = new MediaPlayer.OnSeekCompleteListener() {

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			Log.i(TAG, "OnSeekCompleteListener");
			listener.onSeekComplete();
		}
	};

	MediaPlayer.OnPreparedListener prepared = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.i(TAG, "OnPreparedListener");
			mIsPrepared = true;
			// The listener runs before the video size is read, so getVideoWidth and getVideoHeight
			// may still hold the previous values inside onPrepared.
			listener.onPrepared();
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			Log.i(TAG, "OnPreparedListener : " + mVideoWidth + "," + mVideoHeight);
			// Resize runs when the width or height differs from the surface; otherwise the pending
			// start and seek run at once.
			if (mSurfaceWidth != mVideoWidth || mSurfaceHeight != mVideoHeight) {
				resize();
			} else {
				whilePrepared();
			}
		}
	};

	MediaPlayer.OnCompletionListener completed = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.i(TAG, "OnCompletionListener");
			listener.onCompleted();
		}
	};

	MediaPlayer.OnBufferingUpdateListener buffering = new MediaPlayer.OnBufferingUpdateListener() {

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			Log.i(TAG, "OnBufferingUpdateListener : " + percent);
			mBufferPercent = percent;
			listener.onBufferingUpdate(percent);
		}
	};

	MediaPlayer.OnVideoSizeChangedListener sizechanged = new MediaPlayer.OnVideoSizeChangedListener() {

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			Log.i(TAG, "OnVideoSizeChangedListener : " + width + "," + height);
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			Log.i(TAG, "OnVideoSizeChangedListener : " + mVideoWidth + "," + mVideoHeight);
			// Each size change reaches the listener through resize, which also flushes a pending
			// seek and start.
			resize();
		}
	};

	public void prepare() {
		if (videopath != null && sholder != null) {
			mIsPrepared = false;
			try {
				if (fileoffset > 0) {
					File _f = new File(videopath);
					FileInputStream fis = new FileInputStream(_f);
					mplayer.setDataSource(fis.getFD(), fileoffset, _f.length());
				} else {
					mplayer.setDataSource(videopath);
				}
			} catch (IllegalArgumentException e) {
				// Each failure logs the message if present and returns without calling
				// prepareAsync, so mIsPrepared stays false.
				if (e != null && e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				return;
			} catch (IllegalStateException e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				return;
			} catch (IOException e) {
				if (e != null && e.getMessage() != null) {
					Log.e(TAG, e.getMessage());
				}
				return;
			}
			// prepareAsync runs only after setDataSource succeeds; a failure is only logged, as the
			// listener's onError prepares again and would fail the same way.
			mplayer.prepareAsync();
		}
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i(TAG, "SurfaceHolder.Callback: surfaceChanged");
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			// A surface resized to the prepared video's size releases the pending seek and start
			// here.
			if (mplayer != null && mIsPrepared && mVideoWidth == width
					&& mVideoHeight == height) {
				whilePrepared();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder.Callback: surfaceCreated");
			sholder = holder;
			mplayer.setDisplay(sholder);
			// Showing the surface starts loading the source if it is not prepared yet.
			if (!mIsPrepared)
				prepare();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "SurfaceHolder.Callback: surfaceDestroyed");
			// The player is neither paused nor detached; clearing sholder keeps prepare from
			// running until a new surface exists.
			sholder = null;
		}
	};

	public void start() {
		if (mplayer != null && mIsPrepared) {
			if (mSeekWhenPrepared > 0) {
				mplayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			mplayer.start();
			mStartWhenPrepared = false;
		} else {
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mplayer != null && mIsPrepared) {
			if (mplayer.isPlaying()) {
				mplayer.pause();
			}
		}
		// Cancels a pending start even when the player is not prepared.
		mStartWhenPrepared = false;
	}

	public void seek(int msec) {
		if (mplayer != null && mIsPrepared) {
			mplayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	/**
	 * Returns the player to Idle so a new setVideoPath and prepare can load another source; the
	 * video size fields keep their values.
	 */
	public void reset() {
		if (mplayer != null) {
			mplayer.reset();
			mIsPrepared = false;
			mStartWhenPrepared = false;
			mSeekWhenPrepared = 0;
		}
	}

	public void destroy() {
		if (mplayer != null) {
			// stop is only called on a prepared player, since stop in the Idle state is an error.
			if (mIsPrepared) {
				mplayer.stop();
			}
			mplayer.release();
			mplayer = null;
			mIsPrepared = false;
			mStartWhenPrepared = false;
			mSeekWhenPrepared = 0;
		}
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	public int getSurfaceWidth() {
		return mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public int getDuration() {
		// Example: setDuration(5000) before preparation is lost if this is called while
		// unprepared, as that branch resets mDuration to -1; set after preparation, 5000 is
		// returned instead of the player's value.
		if (mplayer != null && mIsPrepared) {
			if (mDuration > 0) {
				return mDuration;
			} else {
				return mplayer.getDuration();
			}
		} else {
			mDuration = -1;
			return mDuration;
		}
	}

	public int getPosition() {
		if (mplayer != null && mIsPrepared) {
			return mplayer.getCurrentPosition();
		} else {
			return 0;
		}
	}

	public boolean isPlaying() {
		if (mplayer != null && mIsPrepared) {
			return mplayer.isPlaying();
		} else {
			return false;
		}
	}

	public boolean isPrepared() {
		return mIsPrepared;
	}

	public int getBufferPercentage() {
		if (mplayer != null) {
			return mBufferPercent;
		} else {
			return 0;
		}
	}

	/**
	 * Zero dimensions mean the size is not known yet; then the listener is not told and nothing
	 * pending runs.
	 */
	private void resize() {
		if (mVideoWidth != 0 && mVideoHeight != 0) {
			listener.onSizeChanged(mVideoWidth, mVideoHeight);
			whilePrepared();
		}
	}

	// applies a pending seek and start once the player is ready
	private void whilePrepared() {
		// The seek runs before start so playback begins at the requested position.
		if (mSeekWhenPrepared > 0) {
			mplayer.seekTo(mSeekWhenPrepared);
			mSeekWhenPrepared = 0;
		}
		if (mStartWhenPrepared) {
			mplayer.start();
			mStartWhenPrepared = false;
		}
	}

	/**
	 * Receives the player events forwarded above; onShowController and onToggleController are
	 * never called by this class.
	 */
	public interface Listener {

		void onShowController(boolean isShake);

		void onSizeChanged(int width, int height);

		void onCompleted();

		void onInfo(int what, int extra);

		void onError(int what, int extra);

		void onBufferingUpdate(int percent);

		void onSeekComplete();

		void onPrepared();

		void onToggleController();
	}
}
