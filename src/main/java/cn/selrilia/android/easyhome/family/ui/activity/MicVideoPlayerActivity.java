/*
 * Plays one video, whose URL and start offset come from the launching intent, through
 * MicVideoPlayer into a SurfaceView, with a controller bar, a seek bar, time labels and play/pause
 * buttons. Callbacks from the player drive the UI: onPrepared applies any remembered duration and
 * position and starts playback while autostart is set. Each second a Timer posts PROGRESS_CHANGED
 * to a main-thread Handler, which refreshes the bar and labels. The duration and position fields
 * are shared state, written on pause, save, restore and each tick, and read by replay and
 * onPrepared to resume at the last point.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.zuv.android.wspace.hardware.video.MicVideoPlayer;
import cc.zuv.android.wspace.hardware.video.MicVideoPlayer.Listener;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MicVideoPlayerActivity extends Activity implements MyKidConfig
{
	private final static Logger logger = LoggerFactory.getLogger(MicVideoPlayerActivity.class);

	/**
	 * Bundle keys for the saved state; each is written only when its value is positive, so a
	 * missing key reads back as 0, meaning unknown.
	 */
	public final static String KEY_POSITION = "position";
	public final static String KEY_DURATION = "duration";

	/**
	 * Sent by the Timer thread once a second and handled on the main thread, because views must
	 * not be touched from the Timer thread.
	 */
	private static final int PROGRESS_CHANGED = 0;

	private MicVideoPlayer player;

	private TextView tv_loading;
	
	private TextView tv_position, tv_duration;
	private SeekBar sb_process;

	private LinearLayout player_controller;

	private ImageView iv_back;
	private ImageView ctl_float_play;
	private ImageView ctl_fixed_play;
	/**
	 * When true, the next onPrepared starts playback and then clears this flag; replay sets it
	 * again.
	 */
	private boolean autostart = true;

	private SurfaceView surfaceview;
	private View playerContainer;

	/**
	 * Read once in onCreate; setDisplay and toggleWin both branch on this value.
	 */
	private int orientat;
	/**
	 * Screen size in pixels, filled by initWin and used by setDisplay to size the surface.
	 */
	private int m_winwidth, m_winheight;

	private long _remain_ = 0l;

	/**
	 * initWin and find must run before setDisplay and tv_loading are used; bind runs after the
	 * player exists because the seek listener calls it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger.info("[onCreate]");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		orientat = getResources().getConfiguration().orientation;
		// Both branches load the same layout; only the fullscreen window flag differs by
		// orientation.
		if (orientat == Configuration.ORIENTATION_LANDSCAPE)
		{
			setContentView(R.layout.activity_video);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			setContentView(R.layout.activity_video);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}

		String uri = getIntent().getStringExtra("video_url");
		long offset = getIntent().getLongExtra("offset", 0l);

		logger.info("uri=" + uri + ", offset=" + offset);
		
		{	
			m_weike_id = getIntent().getLongExtra("weikeid", 0l);
			m_chaoter_id = getIntent().getLongExtra("chapterid", 0l);
		}

		initWin();
		find();

		tv_loading.setVisibility(View.VISIBLE);

		playerContainer = findViewById(R.id.player_container);
		surfaceview = (SurfaceView) this.findViewById(R.id.video_container);
		// Zero sizes take the default branch of setDisplay: in portrait a 1080-pixel-wide screen
		// gives a 1080x607 box (16:9), and in landscape the surface fills the screen.
		setDisplay(0, 0);

		surfaceview.setFocusable(true);
		surfaceview.setFocusableInTouchMode(true);
		surfaceview.requestFocus();

		player = new MicVideoPlayer(listener, surfaceview);
		player.setVideoPath(uri, offset);
		bind();

	}

	private void bind()
	{
		surfaceview.setOnClickListener(playlistener);

		ctl_float_play.setOnClickListener(playlistener);
		ctl_fixed_play.setOnClickListener(playlistener);
		iv_back.setOnClickListener(playlistener);
		sb_process.setOnSeekBarChangeListener(seeklistener);

	}

	GestureDetector mGestureDetector = new GestureDetector(new SimpleOnGestureListener()
	{

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			toggleWin();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			doplay();
			return true;
		}
	});



	/**
	 * Records only user-driven moves in curr and seeks just once, on release, so the player is not
	 * asked to seek on every drag step.
	 */
	OnSeekBarChangeListener seeklistener = new OnSeekBarChangeListener()
	{

		private int curr = 0;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			logger.info("onStopTrackingTouch : " + curr);
			// Sets the bar to the target first, so it does not jump back before the next progress
			// tick.
			seekBar.setProgress(curr);
			player.seek(curr);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			logger.info("onStartTrackingTouch : " + curr);
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			if (fromUser)
			{
				curr = progress;
			}
		}
	};

	private void find()
	{
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		sb_process = (SeekBar) findViewById(R.id.sb_process);

		player_controller = (LinearLayout) findViewById(R.id.player_controller);
		ctl_float_play = (ImageView) findViewById(R.id.ctl_float_play);
		ctl_fixed_play = (ImageView) findViewById(R.id.iv_player);
		iv_back = (ImageView) findViewById(R.id.iv_back);

	}

	/**
	 * Single-shot five-second countdown that hides the controller bar; onTick does nothing, only
	 * the end matters.
	 */
	private class TimeDown extends CountDownTimer
	{

		public TimeDown(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			if (player_controller.isShown())
			{
				player_controller.setVisibility(View.GONE);
				// Clearing the field lets the next tap on the video create a new countdown, since
				// playlistener creates one only when this is null.
				if (m_time_down != null)
				{
					m_time_down.cancel();
					m_time_down = null;
				}
			}

		}

		@Override
		public void onTick(long millisUntilFinished)
		{
		}
	}

	/**
	 * Non-null only while a hide countdown is pending.
	 */
	private TimeDown m_time_down;
	private long m_weike_id = 0;
	private long m_chaoter_id = 0;

	/**
	 * Non-null while progress ticks are running; startTimer does nothing if it is already set.
	 */
	private Timer m_timer;

	OnClickListener screenlistener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			toggleWin();
		}
	};

	OnClickListener playlistener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.iv_back:
				finish();
				break;
			case R.id.ctl_float_play:
			case R.id.iv_player:
				doplay();
				break;
			case R.id.video_container:
				// A tap on the video toggles the controller bar: showing it starts a 5000 ms
				// countdown to hide it again, and hiding it early cancels the pending countdown.
				if (player_controller.isShown())
				{
					if (m_time_down != null)
					{
						m_time_down.cancel();
						m_time_down = null;
					}
					player_controller.setVisibility(View.GONE);

				}
				else
				{
					if (m_time_down == null)
					{
						m_time_down = new TimeDown(5000, 1000);
						m_time_down.start();

					}
					player_controller.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Last known duration and position in milliseconds, as getFormatTime shows; 0 means unknown,
	 * and replay and onPrepared skip those steps.
	 */
	private int duration;
	private int position;

	/**
	 * The ticks are stopped and queued messages dropped before the player is destroyed, so the
	 * Handler cannot query a destroyed player.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		logger.info("[onDestroy]");

		cancelTimer();
		handler.removeMessages(PROGRESS_CHANGED);
		player.destroy();
	}

	protected void onPause()
	{
		super.onPause();
		logger.info("[onPause]");
		// Read before pause, so replay in onResume can seek back to this point.
		duration = player.getDuration();
		position = player.getPosition();

		setUI(false);
		player.pause();
		
		logger.info("[onPause]: " + position + "/" + duration);
	}

	protected void onResume()
	{
		super.onResume();
		logger.info("[onResume]");

		_remain_ = System.currentTimeMillis();

		replay();
		logger.info("[onResume]: " + position + "/" + duration);
	}
	
	
	protected void onStart()
	{
		super.onStart();
		
		_remain_ = System.currentTimeMillis();
	}

	protected void onRestart()
	{
		super.onRestart();
		
		_remain_ = System.currentTimeMillis();
	}	

	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		logger.info("[onSaveInstanceState]");

		duration = player.getDuration();
		position = player.getPosition();

		// Only positive values are stored, so a stream whose length is not yet known does not save
		// a 0 that replay would ignore anyway.
		if (duration > 0)
			savedInstanceState.putInt(KEY_DURATION, duration);
		if (position > 0)
			savedInstanceState.putInt(KEY_POSITION, position);
		logger.info("[onSaveInstanceState]: " + position + "/" + duration);
	}

	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		logger.info("[onRestoreInstanceState]");

		duration = savedInstanceState.getInt(KEY_DURATION);
		position = savedInstanceState.getInt(KEY_POSITION);

		// Runs before onResume, which calls replay again with the same restored values.
		replay();
		logger.info("[onRestoreInstanceState]: " + position + "/" + duration);
	}

	/**
	 * With a known position, prepares if needed, seeks and starts playback unless it is already
	 * playing; on first launch position is 0, so only autostart is set and onPrepared starts
	 * playback.
	 */
	private void replay()
	{
		autostart = true;
		logger.info("[replay]:duration=" + duration + ",position=" + position);

		if (duration > 0)
		{
			player.setDuration(duration);
			setDuration(duration);
		}

		if (position > 0)
		{
			if (!player.isPrepared())
			{
				player.prepare();
			}
			setPosition(position);
			
			player.seek(position);
			if (!player.isPlaying())
			{
				setUI(true);
				player.start();
				startTimer();
			}

		}

	}

	private void doplay()
	{
		// Prepares first, so that a tap before onPrepared still sends start to a prepared player.
		if (!player.isPrepared())
		{
			player.prepare();
		}

		if (player.isPlaying())
		{
			setUI(false);
			player.pause();
		}
		else
		{
			setUI(true);
			player.start();
			startTimer();
		}
	}

	/**
	 * true means playing: the fixed button shows the pause icon and the floating play button is
	 * hidden; false reverses both.
	 */
	private void setUI(boolean isplay)
	{
		if (isplay)
		{

			ctl_fixed_play.setImageResource(R.mipmap.icon_video_pause);
			ctl_float_play.setVisibility(View.GONE);
		}
		else
		{
			ctl_fixed_play.setImageResource(R.mipmap.icon_video_play);
			ctl_float_play.setVisibility(View.VISIBLE);
		}
	}

//	布放画面进度
	private void setPosition(int position)
	{
		// Position is in the same millisecond units as the bar's max set in setDuration; for
		// example 83000 shows as 00:01:23.
		sb_process.setProgress(position);
		String s = position > 0 ? getFormatTime(position) : getString(R.string.label_process_zero);
		tv_position.setText(s);
	}
	
//	设置总时长
	private void setDuration(int duration)
	{
		// Using the duration as max makes bar progress equal to the player position in
		// milliseconds, so seek values pass straight to player.seek.
		sb_process.setMax(duration);
		String s = duration > 0 ? getFormatTime(duration) : getString(R.string.label_process_zero);
		tv_duration.setText(s);
	}

//	按屏幕方向调整画面尺寸
	private void setDisplay(int videowidth, int videoheight)
	{
		// In portrait with a known video size, the video is scaled to the screen width keeping its
		// ratio: screen 1080, video 640x360 gives scale 1.6875 and a 1080x607 surface. In
		// landscape only the buffer size is fixed and the layout size is left as it is.
		float   STD_WIDTH = 16f;
		float   STD_HEITHT = 9f;
		// Height-to-width ratio of 16:9, 0.5625, used for the portrait box before the real video
		// size is known.
		float   std_pi = STD_HEITHT/STD_WIDTH;

		if (videowidth != 0 && videoheight != 0)
		{

			if (orientat == Configuration.ORIENTATION_PORTRAIT)
			{// Portrait
				if (videowidth != m_winwidth)
				{
					float pi = (float) m_winwidth / (float) videowidth;
					videoheight = (int) ((float) videoheight * pi);
					videowidth = m_winwidth;

				}
				ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();
				lp.width = videowidth;
				lp.height = videoheight;
				surfaceview.setLayoutParams(lp);
			}

			surfaceview.getHolder().setFixedSize(videowidth, videoheight);
		}
		else
		{
			if (orientat == Configuration.ORIENTATION_PORTRAIT)
			{// Portrait
				ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();
				lp.width = m_winwidth;
				lp.height = (int)(m_winwidth * std_pi);
				surfaceview.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = surfaceview.getLayoutParams();
				lp.width = m_winwidth;
				lp.height = m_winheight;
				surfaceview.setLayoutParams(lp);
			}
		}

	}

	private void initWin()
	{
		WindowManager m_winm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		m_winm.getDefaultDisplay().getMetrics(dm);

		m_winwidth = dm.widthPixels;
		m_winheight = dm.heightPixels;

		logger.info("screen : " + m_winwidth + "," + m_winheight);
	}

	/**
	 * Requests the orientation opposite to the one read in onCreate.
	 */
	private void toggleWin()
	{

		if (orientat == Configuration.ORIENTATION_PORTRAIT)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	private void cancelTimer()
	{
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
	}

	private void startTimer()
	{
		if (m_timer == null)
		{
			m_timer = new Timer();
			// The first run is immediate and later runs come every 1000 ms on the Timer's own
			// thread, which is why it only posts a message.
			m_timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					handler.sendEmptyMessage(PROGRESS_CHANGED);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Created in a field initializer on the main thread, so its messages are handled there; values
	 * are copied only when positive, so a zero reading does not overwrite remembered ones.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case PROGRESS_CHANGED:
				if (player.getDuration() > 0)
				{
					duration = player.getDuration();
					setDuration(duration);
				}
				if (player.getPosition() > 0)
				{
					position = player.getPosition();
					setPosition(position);
				}
				break;
			}
		}
	};

	Listener listener = new Listener()
	{

		@Override
		public void onSeekComplete()
		{
		}

		@Override
		public void onCompleted()
		{
			logger.debug("[onCompleted]:duration" + duration + ",end=" + (position >= duration));
			if((ctl_float_play!=null)&&(ctl_float_play .getVisibility()==View.GONE))
				ctl_float_play.setVisibility(View.VISIBLE);
			if((player_controller!=null)&&(player_controller .getVisibility()==View.GONE))
				player_controller.setVisibility(View.VISIBLE);
			if((tv_loading!=null)&&(tv_loading.getVisibility()==View.VISIBLE))
				tv_loading.setVisibility(View.GONE);
			
			// Once the length is known, completion rewinds the display to 0, stops the ticks and
			// resets the player, so the next play tap goes through prepare again.
			if (duration > 0)
			{
				position = 0;
				setPosition(position);
				
				setUI(false);
				cancelTimer();
				player.reset();
			}
		}

		@Override
		public void onPrepared()
		{
			logger.info("[onPrepared]");

			// Reapplies remembered values, so a player prepared again after a pause or recreation
			// continues from the saved point.
			if (duration > 0)
			{
				setDuration(duration);
				player.setDuration(duration);
			}

			if (position > 0)
			{
				setPosition(position);
				player.seek(position);
			}

			if (autostart)
			{
				setUI(true);
				player.start();
				startTimer();
				// Cleared so later prepares, such as the one after onError, wait for a play tap
				// unless replay set the flag again.
				autostart = false;
			}
			
			if((player_controller!=null)&&(player_controller.getVisibility()==View.GONE))
				player_controller.setVisibility(View.VISIBLE);
			if((tv_loading!=null)&&(tv_loading.getVisibility()==View.VISIBLE))
				tv_loading.setVisibility(View.GONE);

		}

		@Override
		public void onError(int what, int extra)
		{
			logger.info("onError : " + what + "," + extra);

			if((ctl_float_play!=null)&&(ctl_float_play .getVisibility()==View.GONE))
				ctl_float_play.setVisibility(View.VISIBLE);
			
			if((player_controller!=null)&&(player_controller.getVisibility()==View.GONE))
				player_controller.setVisibility(View.VISIBLE);
			
			if((tv_loading!=null)&&(tv_loading.getVisibility()==View.VISIBLE))
				tv_loading.setVisibility(View.GONE);
			
			// Duration is cleared and the player reset and prepared again; whether it then plays
			// depends on autostart still being set.
			duration = 0;
			setUI(false);
			player.reset();
			player.prepare();
		}

		@Override
		public void onBufferingUpdate(int percent)
		{
			sb_process.setSecondaryProgress(percent);
		}

		@Override
		public void onInfo(int what, int extra)
		{
			logger.info("onInfo : " + what + "," + extra);
		}

		@Override
		public void onSizeChanged(int width, int height)
		{
			setDisplay(width, height);
		}

		@Override
		public void onShowController(boolean show)
		{
			int status = show ? View.VISIBLE : View.GONE;
			ctl_float_play.setVisibility(status);
		}

		@Override
		public void onToggleController()
		{
			int status = ctl_float_play.isShown() ? View.GONE : View.VISIBLE;
			ctl_float_play.setVisibility(status);
		}
	};


	/**
	 * Converts milliseconds to zero-padded HH:MM:SS with hours not wrapped: 3723000 gives 3723
	 * seconds, so s=3, m=2, h=1, shown as 01:02:03. Zero or negative values give the zero label.
	 */
	public  String getFormatTime(int time) {
		String formatTime = null;

		if (time>0 && time<=Integer.MAX_VALUE) {
			int h;
			int m;
			int s;
			time /= 1000;
			s = time % 60;
			time /= 60;
			m = time % 60;
			time /= 60;
			h = time;

			formatTime = String.format(Locale.CHINA, "%02d:%02d:%02d", h, m,s);
		}else{
			formatTime=getString(R.string.label_process_zero);
		}

		return formatTime;

	}	
	
	
}
