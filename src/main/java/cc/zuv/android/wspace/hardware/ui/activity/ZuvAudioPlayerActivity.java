/*
 * Plays a fixed .amr file from external storage through a ZuvAudioPlayer. The start, stop and
 * pause buttons forward to the player, and the player's listener reports each state change as text
 * in tv_info. The player is created in onCreate, released and set to null in onPause, and rebuilt
 * in onResume, so the field is null between those two callbacks. onSaveInstanceState stores the
 * playback position under key and pauses. onRestoreInstanceState reads the position back and seeks
 * to it, but only when a player exists.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.player.ZuvAudioPlayer;

public class ZuvAudioPlayerActivity extends Activity {

    /**
     * Bundle key used by both onSaveInstanceState and onRestoreInstanceState for the playback
     * position in milliseconds or whatever unit getPosition returns.
     */
    public static final String key = "Position";

    private ZuvAudioPlayer player;

    private ImageButton btn_start;

    private ImageButton btn_stop;

    private ImageButton btn_pause;

    private TextView tv_info;

    /**
     * Holds the position last read from a saved Bundle; it is written only in
     * onRestoreInstanceState and then passed straight to seek.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_zuvaudioplayer);

	btn_start = (ImageButton) findViewById(R.id.btn_start);
	btn_stop = (ImageButton) findViewById(R.id.btn_stop);
	btn_pause = (ImageButton) findViewById(R.id.btn_pause);

	tv_info = (TextView) findViewById(R.id.tv_info);

	// The listener field is already set at this point, because field initialisers run when the
	// activity is constructed, before onCreate.
	player = new ZuvAudioPlayer(listener);

	// 播放
	btn_start.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		try {
		    // The path is the external storage root followed by fixed subdirectories and a fixed
		    // file name. If prepare throws, the exception text goes to tv_info and control then
		    // continues to start().
		    String path = StorageUtil.getExtRoot() + "/zuv/" + "usr/10000000001" + "/" + "1420161142521" + ".amr";
		    player.prepare(path);
		} catch (Exception e) {
		    tv_info.setText(e.toString());
		    e.printStackTrace();
		}
		player.start();
	    }
	});
	// 停止
	btn_stop.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		player.stop();
	    }
	});
	// 暂停
	btn_pause.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		player.pause();
	    }
	});
    }

    @Override
    protected void onPause() {
	// Released on every onPause, not only on finish; onResume builds it anew.
	player.release();
	player = null;
	super.onPause();
    }

    @Override
    protected void onResume() {
	super.onResume();
	// The null check keeps the player built in onCreate on the first resume, and rebuilds it only
	// after an onPause has released it.
	if (player == null) {
	    player = new ZuvAudioPlayer(listener);
	}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
	super.onSaveInstanceState(savedInstanceState);
	if (player != null) {
	    // The position is read before pause is called, so the saved value is where playback stood
	    // when the state was saved.
	    savedInstanceState.putInt(key, player.getPosition());
	    player.pause();
	}
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
	super.onRestoreInstanceState(savedInstanceState);
	if (player != null) {
	    position = savedInstanceState.getInt(key);
	    player.seek(position);
	}
    }

    /**
     * Maps each player callback to a status string shown in tv_info; onResume reuses the same
     * string as onStart.
     */
    ZuvAudioPlayer.Listener listener = new ZuvAudioPlayer.Listener() {

	@Override
	public void onPrepared() {
	    tv_info.setText(R.string.str_OnPreparedListener);
	}

	@Override
	public void onCompleted() {
	    tv_info.setText(R.string.str_OnCompletionListener);
	}

	@Override
	public void onErrored() {
	    tv_info.setText(R.string.str_OnErrorListener);
	}

	@Override
	public void onStart() {
	    tv_info.setText(R.string.str_start);
	}

	@Override
	public void onStop() {
	    tv_info.setText(R.string.str_close);
	}

	@Override
	public void onPause() {
	    tv_info.setText(R.string.str_pause);
	}

	@Override
	public void onResume() {
	    tv_info.setText(R.string.str_start);
	}
    };
}
