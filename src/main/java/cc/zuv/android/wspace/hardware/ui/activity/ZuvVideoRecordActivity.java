/*
 * Shows a live camera preview on a SurfaceView and toggles an MPEG-4 recording to videoPath each
 * time the record image is tapped. The surface callbacks open the camera, start the preview and
 * keep surfaceholder, which recordVideo later hands to MediaRecorder as its preview display.
 * recordVideo reopens the camera, unlocks it for a new MediaRecorder and starts recording, and the
 * next tap stops and releases both. isRecord and the record image decide what the next tap does,
 * and abortRecord and surfaceDestroyed set them back to idle.
 */
package cc.zuv.android.wspace.hardware.ui.activity;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.android.wspace.hardware.R;

import java.io.IOException;
import java.util.List;

public class ZuvVideoRecordActivity extends Activity implements
		SurfaceHolder.Callback {

	private SurfaceView surfaceview;
	private SurfaceHolder surfaceholder;
	private Camera camera;
	private MediaRecorder mediarecorder;
	private String videoPath = StorageUtil.getAvaRoot() + "/love.mp4";

	/**
	 * Picks the branch of recordVideo: false starts a recording, true stops it.
	 */
	private boolean isRecord = false;
	private ImageView recordIv;

	// 图片尺寸
	private int mWidth = 1920;
	/**
	 * Upper bound for the picture-size search; the search narrows these fields in place, so each
	 * later search is bounded by the size it last chose.
	 */
	private int mHeight = 1080;
	// 预览尺寸
	private int mPWidth = 1920;
	private int mPHeight = 1080;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuvvideorecord);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		initView();
	}

	private void initView() {
		surfaceview = (SurfaceView) findViewById(R.id.surfaceview);
		recordIv = (ImageView) findViewById(R.id.recordIv);
		SurfaceHolder holder = surfaceview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		recordIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				recordVideo(v);
			}
		});
	}

	/**
	 * 录制视频 (开始/停止)
	 * 
	 * @param v
	 */
	public void recordVideo(View v) {

		// The state and icon flip before the recorder is set up, so a failed prepare or start has
		// to undo them in abortRecord.
		if (!isRecord) {
			recordIv.setImageResource(R.drawable.ic_video_record_pressed);
			isRecord = true;

			mediarecorder = new MediaRecorder();
			mediarecorder.reset();
			// The camera opened for the preview in surfaceCreated is released first, because
			// Camera.open fails while another instance holds the camera.
			if (camera != null) {
				camera.release();
			}
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();// 获得所有支持的分辨率
			// Keeps the first supported size in list order whose width is at most mWidth: with
			// mWidth 1920 and a list of 4032x3024, 1920x1080, 1280x720, the loop skips 4032 and
			// stops at 1920x1080; if no width qualifies, the fields keep their values.
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size size = sizeList.get(i);
				if (mWidth >= size.width) {
					mWidth = size.width;
					mHeight = size.height;
					break;
				}
			}
			parameters.setPictureSize(mWidth, mHeight); // 设置最合适的尺寸
			camera.setParameters(parameters);

			// the recorder needs the camera unlocked
			camera.unlock();
			mediarecorder.setOrientationHint(90);
			mediarecorder.setCamera(camera);
			// MediaRecorder needs the sources set before the output format, and the encoders and
			// video settings after it; another order throws IllegalStateException.
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediarecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediarecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediarecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediarecorder.setVideoFrameRate(20);
			// The recorded frame size is fixed here; the picture size chosen above applies to
			// still captures only.
			mediarecorder.setVideoSize(320, 240);
			mediarecorder.setMaxDuration(20 * 1000);
			mediarecorder.setPreviewDisplay(surfaceholder.getSurface());
			mediarecorder.setOutputFile(videoPath);
			try {
				mediarecorder.prepare();
				// After an exception here the recorder is released and isRecord is reset, so the
				// next tap starts a new recording.
				mediarecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				abortRecord();
			} catch (IOException e) {
				e.printStackTrace();
				abortRecord();
			}
		} else {
			recordIv.setImageResource(R.drawable.ic_video_record_normal);
			isRecord = false;
			if (mediarecorder != null) {
				try {
					// stop throws a RuntimeException when no valid data was captured, such as
					// right after start; catching it lets release still run.
					mediarecorder.stop(); // stop the recording
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mediarecorder.release(); // release the media recorder
				mediarecorder = null;
			}
			if (camera != null) {
				camera.release();
			}
		}
	}

	/**
	 * Undoes a failed start: frees the recorder, returns isRecord and the icon to idle, and locks
	 * the camera again after the unlock for the recorder; the camera stays open, so the next start
	 * releases and reopens it.
	 */
	private void abortRecord() {
		mediarecorder.release();
		mediarecorder = null;
		isRecord = false;
		recordIv.setImageResource(R.drawable.ic_video_record_normal);
		camera.lock();
	}

	public void back() {
		finish();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceholder = holder;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceholder = holder;
		// Any failure while opening or configuring the camera is only printed, and the activity
		// carries on without a preview.
		try {
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();// 获得所有支持的分辨率
			for (int i = 0; i < sizeList.size(); i++) {
				Camera.Size size = sizeList.get(i);
				if (mWidth >= size.width) {
					mWidth = size.width;
					mHeight = size.height;
					break;
				}
			}
			parameters.setPictureSize(mWidth, mHeight); // 设置最合适的尺寸

			List<Camera.Size> pSizeList = parameters.getSupportedPreviewSizes();// 获得所有支持的预览分辨率
			// Same rule as the picture-size search, bounded by mPWidth.
			for (int i = 0; i < pSizeList.size(); i++) {
				Camera.Size size = pSizeList.get(i);
				if (mPWidth >= size.width) {
					mPWidth = size.width;
					mPHeight = size.height;
					break;
				}
			}
			parameters.setPreviewSize(mPWidth, mPHeight); // 设置最合适的尺寸

			camera.setParameters(parameters);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.release();
		}
		surfaceview = null;
		surfaceholder = null;
		if (surfaceholder != null) {
			surfaceholder = null;
		}
		// A recording still running when the surface goes away is stopped and released, and the
		// state and icon return to idle so the next tap starts a new one.
		if (mediarecorder != null) {
			try {
				mediarecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mediarecorder.release();
			mediarecorder = null;
			isRecord = false;
			recordIv.setImageResource(R.drawable.ic_video_record_normal);
		}
	}

}
