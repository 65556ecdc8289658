/*
 * Shows a bottom-anchored voice-message panel: pressing the speak button records audio, and where
 * the finger is released decides what happens to the recording. onTouchEvent drives the flow.
 * ACTION_DOWN inside the speak button starts an AudioRecordHandler on its own thread, plus a timer
 * thread that posts the elapsed time to the UI handler. ACTION_MOVE toggles a cancel hint while
 * the finger is over the cancel button. ACTION_UP stops recording and either deletes the file
 * (released over cancel, or shorter than 2000 ms) or returns it to the caller with result code 1.
 * The fields isRecording, elapsedTime, fileName and record are shared by the timer thread, the
 * touch handler and the record-limit callback.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.hardware.speex.handler.AudioRecordHandler;
import cc.zuv.android.wspace.hardware.speex.handler.SpeexCallback;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverChatVoiceDialogActivity extends UViewRenderActivity implements MyKidConfig
{
	private static final Logger logger = LoggerFactory.getLogger(DiscoverChatVoiceDialogActivity.class);
	private MyKidApplication m_application;
	private ImageView iv_keyboard;
	private ImageView iv_speak, iv_cancle;
	private TextView tv_time, tv_cancle_tip;
	/**
	 * Only the keyboard icon uses this listener; tapping it leaves the panel without recording.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId()) {
			case R.id.iv_keyboard:
				proc_keyboard();
				break;
			}
		}
	};

	/**
	 * Keeps the timer thread's loop running; ACTION_UP and recordTimerLimit clear it, which ends
	 * that loop.
	 */
	private boolean isRecording = false;
	/**
	 * Written by the timer thread about every 100 ms and read on ACTION_UP to choose between
	 * discarding the recording and returning it.
	 */
	private long elapsedTime = 0;
	/**
	 * Path taken from the application on each ACTION_DOWN that starts a recording; later deleted
	 * or returned under the extra "fileName".
	 */
	private String fileName = "";
	private AudioRecordHandler record = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.dialog_chat_voice);
		initView();
		m_application = (MyKidApplication) getApplication();
	}

	private void initView()
	{
		iv_keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		iv_speak = (ImageView) findViewById(R.id.iv_speak);
		iv_cancle = (ImageView) findViewById(R.id.tv_cancle);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_cancle_tip = (TextView) findViewById(R.id.tv_cancle_tip);

		iv_keyboard.setOnClickListener(listener);
		iv_speak.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Calls performClick but returns false, so the listener does not consume the
				// touch.
				v.performClick();
				return false;
			}
		});
		iv_cancle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				v.performClick();
				return false;
			}
		});
	}

	private void proc_keyboard()
	{
		// Uses the same result code as a finished recording but sends no Intent, so the caller
		// gets null data and no "isSuccess" extra.
		setResult(1);
		finish();
	}

	/**
	 * These UViewRenderActivity hooks are left empty; the views are set up in onCreate through
	 * initView.
	 */
	@Override
	public void prev(Bundle savedInstanceState)
	{
	}

	@Override
	public void find()
	{
	}

	@Override
	public void rend()
	{
	}

	@Override
	public void bind()
	{
	}

	@Override
	public void post()
	{
	}

	@Override
	public void destroy()
	{
	}

	public void recordStart(AudioRecordHandler record, String fileName)
	{
		// The flag is set before the handler starts on a new thread, which runs it as a Runnable.
		record.setRecording(true);
		new Thread(record).start();
	}

	public void recordStop(AudioRecordHandler record)
	{
		record.setRecording(false);
	}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		View view = getWindow().getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		// Widens the window to the full screen width and pins it to the bottom edge, with height
		// wrapping the panel layout.
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindowManager().updateViewLayout(view, lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float curr_x = event.getX();
		float curr_y = event.getY();
		// Each hit test compares the event's window coordinates with a view's location from
		// getLocationInWindow plus its width and height, edges included.
		int[] iv_speak_loac = new int[2];
		iv_speak.getLocationInWindow(iv_speak_loac);
		int speak_x = iv_speak_loac[0];
		int speak_y = iv_speak_loac[1];
		int speak_w = iv_speak.getWidth();
		int speak_h = iv_speak.getHeight();

		int[] tv_cancle_loac = new int[2];
		iv_cancle.getLocationInWindow(tv_cancle_loac);
		int cancle_x = tv_cancle_loac[0];
		int cancle_y = tv_cancle_loac[1];
		int cancle_w = iv_cancle.getWidth();
		int cancle_h = iv_cancle.getHeight();

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// pressing on the speak button starts recording
			if (curr_x >= speak_x && curr_x <= speak_x + speak_w && curr_y >= speak_y && curr_y <= speak_y + speak_h) {
				isRecording = true;
				fileName = m_application.getUserAudioFilePath();
				// A fresh handler is created for every press, writing to the path just taken from
				// the application.
				record = new AudioRecordHandler(fileName, 60, callback);
				recordStart(record, fileName);
				iv_cancle.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.VISIBLE);
				// The start time is captured once, so every timer tick measures from the press.
				final long startTime = System.currentTimeMillis();
				new Thread(new Runnable() {
					@Override
					public void run()
					{
						while (isRecording) {
							long endTime = System.currentTimeMillis();
							elapsedTime = endTime - startTime;
							Message msg = new Message();
							msg.what = MSG_WHAT_UPDATETIME;
							msg.obj = DateUtil.formateDate(elapsedTime, "mm:ss");
							handler.sendMessage(msg);
							// Ticks about every 100 ms; an interrupt ends the loop as well.
							try { Thread.sleep(100); } catch (InterruptedException e) { break; }
						}
					}

				}).start();
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (curr_x >= cancle_x && curr_x <= cancle_x + cancle_w && curr_y >= cancle_y && curr_y <= cancle_y + cancle_h) {
				tv_cancle_tip.setVisibility(View.VISIBLE);
				tv_cancle_tip.setText(R.string.discover_speak_cancle);
			} else {
				tv_cancle_tip.setVisibility(View.GONE);
				tv_cancle_tip.setText("");
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// record is null when the press began outside the speak button, or after
			// recordTimerLimit has already cleared it.
			if (record != null) {
				recordStop(record);
				record = null;
			}
			isRecording = false;
			logger.info("一共录音了" + elapsedTime + "毫秒");
			tv_time.setText("");
			tv_time.setVisibility(View.GONE);
			tv_cancle_tip.setText("");
			tv_cancle_tip.setVisibility(View.GONE);
			iv_cancle.setVisibility(View.GONE);

			// releasing over the cancel button discards the recording
			if (curr_x >= cancle_x && curr_x <= cancle_x + cancle_w && curr_y >= cancle_y && curr_y <= cancle_y + cancle_h) {
				Toast.makeText(this, "取消了消息发送", Toast.LENGTH_SHORT).show();
				File file = new File(fileName);
				if (file.exists()) {
					file.delete();
					logger.info("删除了文件:" + fileName);
				}
			} else {
				// Example: a release after 1500 ms is under the 2000 ms floor, so the file is
				// deleted; a release after 2500 ms returns the file with recordTime 2500.
				if (elapsedTime < 2000L) {
					Toast.makeText(this, "录音时间太短", Toast.LENGTH_SHORT).show();
					File file = new File(fileName);
					if (file.exists()) {
						file.delete();
						logger.info("删除了文件:" + fileName);
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("fileName", fileName);
					intent.putExtra("isSuccess", true);
					intent.putExtra("recordTime", elapsedTime);
					// The caller receives result code 1 with the path, a success flag and the
					// duration in milliseconds.
					this.setResult(1, intent);
					finish();
				}
			}
		}
		return super.onTouchEvent(event);
	}

	private final int MSG_WHAT_UPDATETIME = 1;

	/**
	 * Created while the activity is built, so it runs on that thread's looper; the timer thread
	 * and the record callback reach the views only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_WHAT_UPDATETIME:
				String time = (String) msg.obj;
				tv_time.setText(time);
				break;
			// Posted by recordTimerLimit just before it finishes the activity.
			case 3:
				Toast.makeText(DiscoverChatVoiceDialogActivity.this, "超过最大语音时长，自动发送语音", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private SpeexCallback callback = new SpeexCallback() {
		@Override
		public void playOverStop()
		{
			logger.info("playOverStop");
		}

		@Override
		public void recordTimerLimit()
		{
			// Stops recording and returns the file as successful, with recordTime fixed at 60000
			// ms instead of the measured elapsedTime.
			logger.info("recordTimerLimit:" + record.isRecording());
			if (record.isRecording()) {
				record.setRecording(false);
				record = null;
			}
			isRecording = false;

			Intent intent = new Intent();
			intent.putExtra("fileName", fileName);
			intent.putExtra("isSuccess", true);
			intent.putExtra("recordTime", 60000L);
			DiscoverChatVoiceDialogActivity.this.setResult(1, intent);
			handler.sendEmptyMessage(3);
			finish();
		}
	};
}
