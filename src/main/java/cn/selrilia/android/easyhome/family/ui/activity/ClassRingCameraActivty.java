/*
 * Full-screen camera screen for taking one class-ring photo. rend builds the audio player and a
 * back-facing camera bound to a surface view sized to fit between the bars. The buttons switch
 * between two layouts, the preview (before) and the review (after). On saving, onSaveBitmap
 * compresses the bitmap to the user's image path on a worker thread, posts an upload request on
 * EventBus and messages mHandler with the path. mHandler starts a media scan; when the scan
 * completes, the path is recorded in the application and the posting screen opens. Cancel and back
 * return result code 2169 to the caller.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import cc.zuv.android.wspace.hardware.camera.ZuvCamera;
import cc.zuv.android.wspace.hardware.player.ZuvAudioPlayer;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.event.EventUploadFileReq;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.ui.utility.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("HandlerLeak")
public class ClassRingCameraActivty extends UBaseActivity implements MyKidConfig, IConfig {

	private static final Logger logger = LoggerFactory.getLogger(ClassRingCameraActivty.class);

	/**
	 * Message code for the saved-picture message; the handler never checks it and reads only
	 * msg.obj.
	 */
	private static final int USE_PICTURE	= 0x170;
	
	private SurfaceView mSurfaceView = null;
	private SeekBar mZoomBar = null;
	private ToggleButton mLightBtn = null;
	private Button mPerformBtn = null;
	private Button mCancelBtn = null;
	private Button mSaveBtn = null;
	private Button mRetalk=null;
	private Button mDuck=null;
	
	/**
	 * Only one of these two layouts is visible at a time, chosen by rendUI.
	 */
	private RelativeLayout rl_camera_before;
	private RelativeLayout rl_camera_after;
	
	
	/**
	 * Created in rend. onResume and onPause check it for null, while the button, key and seek-bar
	 * handlers use it without a check.
	 */
	private ZuvCamera zuvcamera;
	private ZuvAudioPlayer player;
	
	private MyKidApplication application;
	private User user;
	
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  // 全屏显示
		getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置半透明像素格式
		init(R.layout.activity_classringcamera);
		application = (MyKidApplication) getApplication();
		// The user is read once here; onSaveBitmap puts its id on the upload request.
		user=application.getUser_2();
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if(this.zuvcamera!=null){
			logger.info("onResume : enable");
			this.zuvcamera.EnableOrientation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing always returns to the preview layout with the preview running again, so a
		// half-reviewed shot is not shown on return.
		this.rendUI(true);
		if(this.zuvcamera!=null){
			logger.info("onResume : disable");
			// Orientation tracking is off while paused and is switched back on in onResume.
			this.zuvcamera.DisableOrientation();
			this.zuvcamera.restart();
		}
	}
	
	
	@Override
	public void find() {
		mSurfaceView = (SurfaceView)findViewById(R.id.camera_preview);
		mZoomBar = (SeekBar)findViewById(R.id.seekbar_zoom);
		mPerformBtn=(Button)findViewById(R.id.camera_perform);
		mCancelBtn=(Button)findViewById(R.id.camera_cancel);
		mSaveBtn = (Button)findViewById(R.id.camera_save);
		mRetalk = (Button)findViewById(R.id.camera_retalk);
		mDuck = (Button)findViewById(R.id.camera_duck);
		mLightBtn = (ToggleButton)findViewById(R.id.camera_light);
		
		rl_camera_before = (RelativeLayout)findViewById(R.id.rl_camera_before);
		rl_camera_after = (RelativeLayout)findViewById(R.id.rl_camera_after);
		
	}

	@Override
	public void bind() {
		mSurfaceView.setOnClickListener(listener);
		mPerformBtn.setOnClickListener(listener);
		mCancelBtn.setOnClickListener(listener);
		mSaveBtn.setOnClickListener(listener);
		mRetalk.setOnClickListener(listener);
		mDuck.setOnClickListener(listener);
		mZoomBar.setOnSeekBarChangeListener(seekbarlistener);
		mLightBtn.setOnCheckedChangeListener(lightlistener);
	}

	@Override
	public void rend() {
		// Setup order is audio player, then surface size, then camera; every camera setting is
		// applied before rendView attaches the camera to the surface view.
		this.player = new ZuvAudioPlayer(this.addiolistener);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int statusHeight = getStatusHeight(this); // 系统的状态栏
		int topHeight = getResources().getDimensionPixelSize(R.dimen.main_title_bar_height); // 对应的标题布局的高
		int bottomHeight=getResources().getDimensionPixelSize(R.dimen.profile_camera_op_height);
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		lp.width = width;
		// Preview height is the display height minus the status bar, title bar and bottom control
		// bar, e.g. 1920 - (72 + 144 + 240) = 1464 px; if getStatusHeight fails it returns -1,
		// which adds 1 px to the result.
		lp.height = height - (statusHeight + topHeight + bottomHeight);
		mSurfaceView.setLayoutParams(lp);
		this.zuvcamera = new ZuvCamera(this, this.cameralistener);
		// Requests a 1280x720 capture at quality 100 from the back camera, with continuous mode
		// off.
		this.zuvcamera.setSize(1280, 720);
		this.zuvcamera.setQuality(100);
		this.zuvcamera.setContinueMode(false);
		this.zuvcamera.setBackCamera();
		this.zuvcamera.rendView(this.mSurfaceView);
	}

	@Override
	public void post() {
		
	}
	
	/**
	 * @param preview
	 * 界面状态
	 */
	public void rendUI(boolean preview){
		// preview true shows the before layout and hides the after layout; false does the reverse.
		this.rl_camera_after.setVisibility(preview ? View.GONE:View.VISIBLE);
		this.rl_camera_before.setVisibility(!preview? View.GONE:View.VISIBLE);
	}
	
	/*
	 * 实体按键监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA:

			// The hardware camera key takes a picture but, unlike the perform button, leaves the
			// preview layout showing; b = true stops the system from also handling the key.
			this.zuvcamera.takepicture();

			b = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			Intent intent_back = new Intent();		
			// Back sets result 2169, which ClassRingCameraAlbumActivity's onActivityResult treats
			// as a return without rescanning; b stays false, so super.onKeyDown also receives the
			// key.
			setResult(2169, intent_back);
			finish();
			break;
		default:

		}

		return (b) ? b : super.onKeyDown(keyCode, event);
	}
	
	
	private View.OnClickListener listener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.camera_cancel:
				
				Intent intent_back = new Intent();		
				setResult(2169, intent_back);
				
				
				finish();
				break;
			case R.id.camera_perform:

				// The review layout is shown before the picture is taken.
				rendUI(false);
				zuvcamera.takepicture();
				
				break;
			case  R.id.camera_duck:
				try {
					// duck.wav is prepared from the app assets on every click; an exception is
					// only printed, and start still runs.
					ClassRingCameraActivty.this.player.prepare(ClassRingCameraActivty.this.getAssets(), "duck.wav");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ClassRingCameraActivty.this.player.start();
				break;
			case R.id.camera_retalk:
				// Retake restarts the camera and goes back to the preview layout.
				zuvcamera.restart();
				
				rendUI(true);
				
				break;
			case R.id.camera_save:
				// The progress indicator shown here is hidden again at the start of onSaveBitmap.
				showProgress(true);
				zuvcamera.save();	
				
				break;
			default:
				break;
			}
			
		}
		
	};
	SeekBar.OnSeekBarChangeListener seekbarlistener= new SeekBar.OnSeekBarChangeListener(){

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Seek-bar progress goes straight to zoom; its range is 0 up to the maximum set in
			// onSetMaxZoom.
			zuvcamera.zoom(progress);
		}
	};
	//light 监听
	CompoundButton.OnCheckedChangeListener lightlistener = new CompoundButton.OnCheckedChangeListener() {
		
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mLightBtn.setChecked(isChecked);
			zuvcamera.light(isChecked);
		}

	};
	
	/**
	 * Runs on the main thread. It takes the saved image path that the worker thread in
	 * onSaveBitmap sends and starts a media scan for it.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			String imageurl=(String)msg.obj;
			//扫描刷新
			new MediaScannerNotifier(imageurl);
			
		}
		
	};
	
	
	ZuvCamera.ZuvCameraListener cameralistener = new ZuvCamera.ZuvCameraListener() {

		@Override
		public void onSetMaxZoom(int maxzoom) {
			ClassRingCameraActivty.this.mZoomBar.setMax(maxzoom);
		}

		@Override
		public boolean onSaveBitmap(final Bitmap bitmap) {
			// Compression and upload run on a new thread, and the method returns true without
			// waiting for it.
			ClassRingCameraActivty.this.showProgress(false);
			new Thread() {
				@Override
				public void run() {
					String imgurl = ClassRingCameraActivty.this.application.getUserImageFilePath();
					// Writes the compressed bitmap to the path from getUserImageFilePath, using
					// the same 1280x720 bounds passed to setSize in rend.
					boolean isSuccess = ImageUtils.compress(bitmap, imgurl, 1280.0F, 720.0F, 245760);
					// Only a successful compression posts an EventUploadFileReq carrying the user
					// id, a fresh event id, file type 2 and the single path.
					if (isSuccess) {
						List<String> fileviews = new ArrayList<String>();
						fileviews.add(imgurl);
						EventUploadFileReq ainp=new EventUploadFileReq();
						ainp.setUserId(user.getUserId());  //userId
						ainp.setEventId(String.valueOf(EventIdRender.render()));  //eventId
						ainp.setFileType(2);   //fileType
						ainp.setFilePaths(fileviews);    //filepaths
						EventBus.getDefault().post(ainp);
					}

					// The message is sent whether or not compression succeeded, so the scan and
					// the posting screen follow in both cases.
					mHandler.obtainMessage(USE_PICTURE,imgurl).sendToTarget();// 通知发送

				}
			}.start();
			return true;
		}
		
		@Override
		public int getRatation() {
			WindowManager wm = (WindowManager) ClassRingCameraActivty.this.getSystemService(Context.WINDOW_SERVICE);
			return wm.getDefaultDisplay().getRotation();
		}

	};
	/**
	 * Every callback is empty, so the player's state changes are ignored.
	 */
	ZuvAudioPlayer.Listener addiolistener=new ZuvAudioPlayer.Listener(){

		@Override
		public void onPrepared() {
		}

		@Override
		public void onCompleted() {
		}

		@Override
		public void onErrored() {
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onStop() {
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onResume() {
		}
	};
	
	
	/** 获取状态栏高度 */
	private int getStatusHeight(Context context) {

		// Reads the framework's internal status_bar_height resource id by reflection and converts
		// it to pixels; any failure leaves -1.
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}
	
	/**
	 * One instance per saved image: the constructor connects, onMediaScannerConnected scans the
	 * file, and onScanCompleted disconnects, records the path with addSysImg and opens
	 * ClassRingPostingActivity.
	 */
	public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

		String imageurl;
		MediaScannerConnection mediaScannerConnection;

		MediaScannerNotifier(String imageurl) {
			this.imageurl = imageurl;
			mediaScannerConnection = new MediaScannerConnection(ClassRingCameraActivty.this, this);
			mediaScannerConnection.connect();
		}

		public void onMediaScannerConnected() {
			mediaScannerConnection.scanFile(imageurl, "image/jpg");
		}

		public void onScanCompleted(String path, Uri uri) {
			mediaScannerConnection.disconnect();
			
			//记录刚拍摄的图片
			application.addSysImg(imageurl);
			
			//打开发布页面
			Intent intent=new Intent(ClassRingCameraActivty.this,ClassRingPostingActivity.class);
			ClassRingCameraActivty.this.startActivity(intent);
		}
		
	}; 
	
}
