/*
 * Shows a full-screen camera preview through ZuvCamera, with tap-to-focus, a zoom seek bar, a
 * light toggle and a shutter button. onCreate sizes the preview to the display's full width and
 * three quarters of its height. It then configures the camera (1920x1080, quality 70, continue
 * mode off, back camera) and binds it to the surface. Taking a picture hides the capture controls
 * and shows save and cancel; either of those restarts the camera and swaps the controls back.
 * cameralistener lets the camera set the zoom range, query the display rotation and hand over
 * captured bitmaps, which it writes as .jpg files.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.wspace.common.FileRender;
import cc.zuv.android.wspace.hardware.R;
import cc.zuv.android.wspace.hardware.camera.ZuvCamera;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZuvCameraActivity extends Activity {

	private final static Logger logger = LoggerFactory
			.getLogger(ZuvCameraActivity.class);

	private ZuvCamera zuvcamera;

	private SurfaceView mSurfaceView = null;

	private SeekBar mZoomBar = null;
	private Button mPerformBtn = null;
	private ToggleButton mLightBtn = null;
	private Button mCancelBtn = null;
	private Button mSaveBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.activity_zuvcamera);

		// 获取屏幕方向与分辨率
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int rotation = display.getRotation();
		int mCurrentWidth = display.getWidth();
		int mCurrentHeight = display.getHeight();
		logger.info("screen : " + rotation + "," + mCurrentWidth + ","
				+ mCurrentHeight);

		// 初始化UI组件
		mSurfaceView = (SurfaceView) this.findViewById(R.id.camera_preview);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = mCurrentWidth;
		// Example: on a 1080x1920 display the preview becomes 1080 wide and 1440 high; the int
		// cast drops any fraction.
		lp.height = (int) (mCurrentHeight * 0.75);
		mSurfaceView.setLayoutParams(lp);
		mSurfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zuvcamera.focus();
			}
		});

		mZoomBar = (SeekBar) findViewById(R.id.seekbar_zoom);
		mZoomBar.setOnSeekBarChangeListener(seekbarlistener);
		mPerformBtn = (Button) findViewById(R.id.camera_perform);
		mPerformBtn.setOnClickListener(performlistener);
		mLightBtn = (ToggleButton) findViewById(R.id.camera_light);
		mLightBtn.setOnCheckedChangeListener(lightlistener);
		mSaveBtn = (Button) findViewById(R.id.camera_save);
		mSaveBtn.setOnClickListener(savelistener);
		mCancelBtn = (Button) findViewById(R.id.camera_cancel);
		mCancelBtn.setOnClickListener(cancellistener);

		zuvcamera = new ZuvCamera(ZuvCameraActivity.this, cameralistener);
		// All configuration setters are called before rendView hands the SurfaceView to the
		// camera.
		zuvcamera.setSize(1920, 1080);
		zuvcamera.setQuality(70);
		zuvcamera.setContinueMode(false);
		zuvcamera.setBackCamera();
		zuvcamera.rendView(mSurfaceView);
	}

	/**
	 * rendUI(true) is capture mode: shutter, zoom and light are visible, and save and cancel are
	 * hidden. rendUI(false) is the reverse and is used while a taken picture waits to be saved or
	 * dropped.
	 */
	public void rendUI(boolean enable) {
		if (enable) {
			mPerformBtn.setVisibility(View.VISIBLE);
			mZoomBar.setVisibility(View.VISIBLE);
			mLightBtn.setVisibility(View.VISIBLE);
			mSaveBtn.setVisibility(View.INVISIBLE);
			mCancelBtn.setVisibility(View.INVISIBLE);
		} else {
			mPerformBtn.setVisibility(View.INVISIBLE);
			mZoomBar.setVisibility(View.INVISIBLE);
			mLightBtn.setVisibility(View.INVISIBLE);
			mSaveBtn.setVisibility(View.VISIBLE);
			mCancelBtn.setVisibility(View.VISIBLE);
		}
	}

	// ZuvCamera Listener
	ZuvCamera.ZuvCameraListener cameralistener = new ZuvCamera.ZuvCameraListener() {

		@Override
		public void onSetMaxZoom(int max) {
			// The seek bar's range follows the camera's reported maximum, so the progress values
			// later passed to zoom run from 0 to max.
			mZoomBar.setMax(max);
		}

		@Override
		public boolean onSaveBitmap(Bitmap bmp) {
			// The boolean from writeBmp is returned as the save result. Each save asks FileRender
			// for a new .jpg path.
			return FileIoUtil.writeBmp(bmp, 100, FileRender.nextFile(".jpg"));
		}

		@Override
		public int getRatation() {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			return wm.getDefaultDisplay().getRotation();
		}
	};

	View.OnClickListener savelistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zuvcamera.save();
			// save is called before restart, and both are followed by a return to capture mode.
			// Cancel skips save and only restarts.
			zuvcamera.restart();
			rendUI(true);
		}
	};

	View.OnClickListener cancellistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			zuvcamera.restart();
			rendUI(true);
		}
	};

	View.OnClickListener performlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The controls switch to save/cancel before the capture is requested. The hardware
			// camera key in onKeyDown calls takepicture without this switch.
			rendUI(false);
			zuvcamera.takepicture();
		}
	};

	CompoundButton.OnCheckedChangeListener lightlistener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			logger.info("OnCheckedChangeListener:onCheckedChanged:" + isChecked);
			// Setting the same checked state again does not fire this listener a second time,
			// because CompoundButton notifies only when the state actually changes.
			mLightBtn.setChecked(isChecked);
			zuvcamera.light(isChecked);
		}
	};

	SeekBar.OnSeekBarChangeListener seekbarlistener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			logger.info("OnSeekBarChangeListener:onProgressChanged:" + progress);
			// fromUser is not checked, so a progress change made in code also changes the zoom.
			zuvcamera.zoom(progress);
		}
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ret starts as true, so the camera key is reported as handled; every other key goes to
		// the superclass, which decides the result.
		boolean ret = true;
		switch (keyCode) {
		case 27:// camera key
			zuvcamera.takepicture();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
