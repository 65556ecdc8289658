/*
 * Wraps the legacy Camera API for a preview-and-capture screen. rendView hooks the surface
 * callbacks: creating the surface opens the selected camera, a surface change runs initCamera to
 * apply size, quality, focus and display orientation and start the preview, and destroying it
 * releases the camera. takepicture delivers the JPEG to jpegCallback, which buffers the bytes and
 * the device orientation, and save() rotates them and hands the bitmap to the listener. isPreview
 * gates the calls that need a running preview.
 */
package cc.zuv.android.wspace.hardware.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Deprecation warnings are suppressed because the android.hardware.Camera API is used throughout.
 */
@SuppressWarnings("deprecation")
public class ZuvCamera {

	/**
	 * 封装相机的调用
	 */

	public interface ZuvCameraListener {

		/**
		 * Receives the rotated bitmap from save(), and its return value becomes save's result.
		 */
		public boolean onSaveBitmap(Bitmap data);

		/**
		 * Should return a Surface.ROTATION_* value, which initCamera maps through getOriention.
		 */
		public int getRatation();

		/**
		 * Called on each initCamera with the device's maximum zoom index, which bounds the values
		 * for zoom().
		 */
		public void onSetMaxZoom(int max);
	}

	private static final Logger logger = LoggerFactory.getLogger(ZuvCamera.class);

	private Context mContext = null;
	private SurfaceHolder mSurfaceHolder = null;
	private Camera mCamera = null;
	/**
	 * Holds the last JPEG until save() consumes and clears it.
	 */
	private byte[] buffer = null;
	private ZuvCameraListener mListener;
	private boolean isPreview = false; // 是否已开启预览模式
	/**
	 * Read only when the surface is created, so the front or back choice must be made before that.
	 */
	private int mCameraId = 0;
	/**
	 * Width and height are upper bounds; initCamera overwrites them with the chosen supported
	 * size, so later inits can keep or shrink it but never grow it.
	 */
	private int mWidth = 1920; // 配置最大分辩率为1920x1080
	private int mHeight = 1080;
	private int mQuality = 80; // 拍摄图片的质量
	/**
	 * Raw degrees from the orientation listener, updated only while the listener is enabled.
	 */
	private int mOrientation; // 摄像头方向
	private int mLastOrientation; // 最近的摄像头方向
	/**
	 * In continuous mode jpegCallback saves and restarts the preview itself.
	 */
	private boolean mContinue = false; // 是否是连拍模式

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			logger.info("SurfaceHolder.Callback:surfaceChanged!");
			// initCamera stops any running preview first, so each surface change re-applies the
			// parameters.
			initCamera();
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// Opens the camera with whatever mCameraId is at this moment.
			mCamera = Camera.open(mCameraId);
			try {
				mCamera.setPreviewDisplay(mSurfaceHolder);
				logger.info("SurfaceHolder.Callback: surfaceCreated!");
			} catch (IOException e) {
				// mCamera stays null after a failure, which makes initCamera and the other guarded
				// calls do nothing.
				if (mCamera != null) {
					mCamera.setPreviewCallback(null);
					mCamera.stopPreview();
					isPreview = false;

					mCamera.release();
					mCamera = null;
				}
				logger.error("打开预览失败", e);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			logger.info("SurfaceHolder.Callback surface Destroyed");
			// Releasing here means the next surfaceCreated reopens the camera.
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				isPreview = false;

				mCamera.release();
				mCamera = null;
			}

		}

	};

	/**
	 * 自动聚焦回调
	 */
	Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (success) {
				logger.info("myAutoFocusCallback: success...");
			}
		}
	};

	/**
	 * 拍摄的图片回调
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			logger.info("JpegCallback:onPictureTaken...");
			if (data != null) {
				buffer = new byte[data.length];
				buffer = data.clone();
				mLastOrientation = mOrientation;
				// save()会用到mLastOrientation,故上面一句必须在前！否则角度不正确！
				if (!mContinue) {
					mCamera.stopPreview();
					isPreview = false;
					logger.info("isPreview=" + isPreview);
				} else {
					save();
					mCamera.startPreview();
					isPreview = true;
				}

			}
		}
	};

	/**
	 * 拍摄的快门回调
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
			logger.info("ShutterCallback:onShutter...");
		}
	};

	/**
	 * 拍摄的raw回调
	 */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			logger.info("RawCallback:onPictureTaken...");
		}
	};

	/**
	 * 预览帧数据回调
	 */
	Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			logger.info("PreviewCallback:onPreviewFrame...");
		}
	};
	
	// 获取摄像头方向回调
	private OrientationEventListener mOrientationListener;

	public ZuvCamera(Context context, ZuvCameraListener listener) {
		this.mContext = context;
		this.mListener = listener;
		logger.info("相机存在：" + ZuvCamera.isCameraExist(mContext));
		logger.info("自动对焦：" + ZuvCamera.supportAutoFocus(mContext));
		
		mOrientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				mOrientation = orientation;
			}
		};

	}

	// 绑定预览用的SurfaceView
	public void rendView(SurfaceView surfaceView) {
		// Must run before the surface exists so surfaceCreated opens the camera.
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		mSurfaceHolder.addCallback(surfaceCallback);
		// Push buffers are the surface type the camera preview needs on older Android versions.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public int getMaxCameraNum() {
		return Camera.getNumberOfCameras();
	}

	public void setFrontCamera() {
		// Index 1 is used only when more than one camera exists; otherwise the current id is kept.
		if (Camera.getNumberOfCameras() > 1) {
			mCameraId = 1;
		}
	}

	public void setBackCamera() {
		mCameraId = 0;
	}

	public boolean getContinueMode() {
		return mContinue;
	}

	public void setContinueMode(boolean flag) {
		mContinue = flag;
	}

	public int getQuality() {
		return mQuality;
	}

	/**
	 * JPEG quality of 0 to 100, applied on the next initCamera.
	 */
	public void setQuality(int i) {
		mQuality = i;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setSize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public void EnableOrientation() {
		if (null != mOrientationListener) {
			mOrientationListener.enable();
		}
	}

	public void DisableOrientation() {
		if (null != mOrientationListener) {
			mOrientationListener.disable();
		}
	}

	/**
	 * 是否存在相机
	 */
	public static boolean isCameraExist(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * 是否存在自动对焦
	 */
	public static boolean supportAutoFocus(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	public void initCamera() {
		// The preview is stopped before the parameters change and restarted at the end.
		if (isPreview) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreview = false;
		}
		if (mCamera != null) {
			Camera.Parameters myParam = mCamera.getParameters();
			myParam.setPictureFormat(PixelFormat.JPEG);
			myParam.setJpegQuality(mQuality);
			mListener.onSetMaxZoom(myParam.getMaxZoom());

			List<Size> pictureSizes = myParam.getSupportedPictureSizes();
			// Takes the first listed size whose width does not exceed mWidth: with a list of
			// 4160x3120, 1920x1080 and 1280x720 and a width of 1920, it picks 1920x1080. If no
			// size fits, the configured values are passed through unchanged.
			for (int i = 0; i < pictureSizes.size(); i++) {
				Size size = pictureSizes.get(i);
				logger.info("pictureSizes:  " + size.width + "," + size.height);
				if (mWidth >= size.width) {
					mWidth = size.width;
					mHeight = size.height;
					break;
				}
			}

			myParam.setPictureSize(mWidth, mHeight);


			StringBuffer sb_focusmode = new StringBuffer();
			List<String> focuseMode = myParam.getSupportedFocusModes();
			for (int i = 0; i < focuseMode.size(); i++) {
				sb_focusmode.append(focuseMode.get(i) + ",");
			}
			String supportfocusmode = sb_focusmode.toString();
			logger.info(supportfocusmode);
			// Focus modes are matched as substrings of the joined list: continuous video first,
			// then continuous picture, then auto, and otherwise the device default is kept.
			if (supportfocusmode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if (supportfocusmode.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (supportfocusmode.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				myParam.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}

			int ratation = mListener.getRatation();
			logger.info("ratation = " + ratation);
			// For example, ROTATION_0 maps to a display orientation of 90.
			mCamera.setDisplayOrientation(getOriention(ratation));

			mCamera.setParameters(myParam);
			mCamera.startPreview();
			isPreview = true;
		}
	}

	public void takepicture() {
		if (isPreview && (mCamera != null)) {
			// No raw callback is requested, only the shutter and JPEG callbacks.
			mCamera.takePicture(shutterCallback, null, jpegCallback);
		}
	}

	public void light(boolean isopen) {
		if (isPreview && (mCamera != null)) {
			Camera.Parameters p = mCamera.getParameters();
			p.setFlashMode(isopen ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(p);
		}
	}

	public void zoom(int zoomValue) {
		if (isPreview && (mCamera != null)) {
			Camera.Parameters p = mCamera.getParameters();
			// zoomValue should lie between 0 and the maximum passed to onSetMaxZoom.
			p.setZoom(zoomValue);
			mCamera.setParameters(p);
		}
	}

	/**
	 * 保存图片
	 */
	public boolean save() {

		boolean result = false;

		// Returns false when no picture is buffered, decoding fails or rotation fails.
		if (buffer == null) {
			return result;
		}

		logger.info("save-mOrientation : " + mLastOrientation);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);

		// 加入修改图片方向
		if (bitmap == null) {
			return result;
		}
		Matrix matrix = new Matrix();
		// An orientation of 100 rotates by 180, 200 by 270, 300 by 0, and 10 or 330 by 90.
		if ((mLastOrientation <= 325) && (mLastOrientation > 45)) {
			if ((mLastOrientation > 45) && (mLastOrientation <= 135)) {
				matrix.setRotate(180);
			} else if ((mLastOrientation > 135) && (mLastOrientation < 225)) {
				matrix.setRotate(270);
			} else {
				matrix.setRotate(0);
			}
		} else {
			matrix.setRotate(90);
		}

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

		if (bitmap == null) {
			return result;
		}

		// The buffer is cleared so the same shot is not saved twice.
		buffer = null;
		result = mListener.onSaveBitmap(bitmap);
		return result;

	}

	// 重新开始预览
	public void restart() {
		// Resumes the preview after a single-shot capture left it stopped.
		if (!isPreview && (mCamera != null)) {
			mCamera.startPreview();
			isPreview = true;
		}
	}

	public void focus() {
		// The focus result is only logged.
		if (supportAutoFocus(mContext) && (mCamera != null)) {
			mCamera.autoFocus(autoFocusCallback);
		}
	}

	// 根据设备旋转方向，获取预览方向角
	@SuppressLint("NewApi")
	public int getOriention(int mRotation) {

		int rotateOfScreenOrien = 0;

		// Any unrecognized rotation value yields 0.
		switch (mRotation) {
		case Surface.ROTATION_0: // 0度：手机纵向正放（home键在正下方）
			rotateOfScreenOrien = 90;
			break;
		case Surface.ROTATION_90: // 90度：手机横向放置（home键在左侧）
			rotateOfScreenOrien = 0;
			break;
		case Surface.ROTATION_180: // 180度：手机纵向倒放（home键在正上）
			rotateOfScreenOrien = 0;
			break;
		case Surface.ROTATION_270: // 270度：手机横向放（home键在右侧）
			rotateOfScreenOrien = 180;
			break;
		default:
			break;
		}

		return rotateOfScreenOrien;
	}

}
