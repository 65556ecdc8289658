/*
 * Streams a fixed remote video into a SurfaceView through ZuvVideoPlayer. playVideo, bound from
 * the layout, prepares the player on the surface. The listener's onPrepared then hides the play
 * overlay and starts playback, and onCompleted shows the overlay again and resets the player.
 * onSaveInstanceState saves the position and pauses the player; onRestoreInstanceState reads the
 * position back and seeks to it. onDestroy releases the player.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.player.ZuvVideoPlayer;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZuvVideoPlayerActivity extends Activity {

	private static final Logger logger = LoggerFactory
			.getLogger(ZuvVideoPlayerActivity.class);

	public static final String KEY_POSITION = "Position";

	public String videoRemote = "http://video.example/test.m3u8";

	private ImageView btn_play;
	private SurfaceView surfaceview;
	private ZuvVideoPlayer player;

	// Restore Play Position
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuvvideoplayer);

		btn_play = (ImageView) findViewById(R.id.player_floatlayer_play);
		surfaceview = (SurfaceView) findViewById(R.id.player_container);
		surfaceview.setFocusable(true);
		surfaceview.setFocusableInTouchMode(true);
		surfaceview.requestFocus();

		player = new ZuvVideoPlayer(listener, videoRemote);
	}

	public void playVideo(View v) {
		try {
			player.prepare(surfaceview);
		} catch (IOException e) {
			// An IOException from prepare is only logged and is not shown on screen.
			logger.error("加载错误", e);
		}
	}

	ZuvVideoPlayer.Listener listener = new ZuvVideoPlayer.Listener() {

		@Override
		public void onSizeChanged(int width, int height) {

		}

		@Override
		public void onPrepared() {
			btn_play.setVisibility(View.GONE);
			// start runs from the prepared callback, so playback begins only after the player
			// reports that it is ready.
			player.start();
		}

		@Override
		public void onInfo(int what, int extra) {

		}

		@Override
		public void onError(int what, int extra) {

		}

		@Override
		public void onCompleted() {
			btn_play.setVisibility(View.VISIBLE);
			// The overlay is shown before reset, so the user can press play again and call prepare
			// anew.
			player.reset();
		}

		@Override
		public void onBufferingUpdate(int percent) {

		}

		@Override
		public void onSeekComplete() {

		}
	};

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt(KEY_POSITION, player.getPosition());
		player.pause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		position = savedInstanceState.getInt(KEY_POSITION);
		player.seek(position);
	}

	@Override
	protected void onDestroy() {
		player.release();
		super.onDestroy();
	}

}
