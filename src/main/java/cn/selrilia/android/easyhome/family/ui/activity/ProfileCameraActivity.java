/*
 * Drives a full-screen back-camera capture that ends by handing the photo to
 * ProfileCutPicturesActivity. rend sizes the preview SurfaceView and configures ZuvCamera. The
 * shutter switches to the save/retake panel. Save asks the camera to save, and the listener's
 * onSaveBitmap compresses the bitmap to the application's user image path on a worker thread. A
 * successful compress is posted through mHandler to the main thread, where MediaScannerNotifier
 * registers the file with the media scanner. When the scan completes it launches the crop screen
 * with the caller's mylogoid and localimageType plus the file path, then finishes. Cancel and Back
 * finish with result code 2169 and an empty intent.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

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

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.ui.utility.ImageUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileCameraActivity extends UBaseActivity implements MyKidConfig, IConfig {
    private final static Logger logger = LoggerFactory.getLogger(ProfileCameraActivity.class);
    /**
     * What the handler posts after a successful compress; handleMessage never checks what, so any
     * message there is read as an image path.
     */
    private static final int USE_PICTURE = 0x170;
    private SurfaceView mSurfaceView = null;
    private SeekBar mZoomBar = null;
    private ToggleButton mLightBtn = null;
    private Button mPerformBtn = null;
    private Button mCancelBtn = null;
    private Button mSaveBtn = null;
    private Button mRetalk = null;
    private Button mDuck = null;

    private ZuvCamera zuvcamera;
    private ZuvAudioPlayer player;
    private MyKidApplication application;
    /**
     * Both come from the launching intent in rend and are only forwarded unchanged to the crop
     * activity once the scan completes.
     */
    private String mylogoid = "";
    private int localimageType = 0;
    private RelativeLayout rl_camera_after;
    private RelativeLayout rl_camera_before;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        init(R.layout.activity_classringcamera);
        application = (MyKidApplication) getApplication();

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is only created in rend, so this null check covers any resume that runs
        // before it exists.
        if (null != this.zuvcamera) {
            logger.info("onResume : enable");
            zuvcamera.EnableOrientation();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the screen goes back to the capture panel with the preview running again, so a
        // resumed activity never shows save/retake without a pending picture.
        rendUI(true);
        // Orientation tracking is switched off and the camera restarted so the preview is live
        // again when the screen comes back.
        if (null != this.zuvcamera) {
            logger.info("onResume : disable");
            zuvcamera.DisableOrientation();
            zuvcamera.restart();
        }
    }

    @Override
    public void find() {
        mSurfaceView = (SurfaceView) this.findViewById(R.id.camera_preview);
        mZoomBar = (SeekBar) this.findViewById(R.id.seekbar_zoom);
        mPerformBtn = (Button) this.findViewById(R.id.camera_perform);
        mCancelBtn = (Button) this.findViewById(R.id.camera_cancel);
        mSaveBtn = (Button) this.findViewById(R.id.camera_save);
        mRetalk = (Button) this.findViewById(R.id.camera_retalk);
        mDuck = (Button) this.findViewById(R.id.camera_duck);
        mLightBtn = (ToggleButton) this.findViewById(R.id.camera_light);

        rl_camera_before = (RelativeLayout) findViewById(R.id.rl_camera_before);
        rl_camera_after = (RelativeLayout) findViewById(R.id.rl_camera_after);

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
        // getStringExtra gives null when the caller sets no extra; null is then passed on as is,
        // and the field's empty-string default is replaced either way.
        mylogoid = this.getIntent().getStringExtra("mylogoid");
        localimageType = this.getIntent().getIntExtra("localimageType", 0);

        player = new ZuvAudioPlayer(addiolistener);

        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int w = display.getWidth();
        int h = display.getHeight();
        // Any reflection failure inside getStatusHeight returns -1, which makes the preview one
        // pixel taller than the space left by the bars.
        int statusbarHeight = getStatusHeight(this);
        int toolbarheight = this.getResources().getDimensionPixelSize(R.dimen.main_title_bar_height);
        int opheight = this.getResources().getDimensionPixelSize(R.dimen.profile_camera_op_height);
        ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
        lp.width = w;
        // Preview height is whatever the screen leaves after the status bar, title bar and bottom
        // operation panel, e.g. 1920 − (75 + 144 + 300) = 1401 px, while its width is the full
        // display width.
        lp.height = h - (statusbarHeight + toolbarheight + opheight);
        mSurfaceView.setLayoutParams(lp);

        // Settings are applied before rendView attaches the camera to the surface: 1280×720,
        // quality 100, one shot per capture, back camera.
        zuvcamera = new ZuvCamera(this, cameralistener);
        zuvcamera.setSize(1280, 720);
        zuvcamera.setQuality(100);
        zuvcamera.setContinueMode(false);
        zuvcamera.setBackCamera();

        zuvcamera.rendView(mSurfaceView);
    }

    @Override
    public void post() {

    }

    /**
     * True shows the capture panel and hides the save/retake panel; false does the reverse, so
     * exactly one of the two is visible.
     */
    public void rendUI(boolean flag) {
        rl_camera_after.setVisibility(flag?View.GONE:View.VISIBLE);
        rl_camera_before.setVisibility(flag?View.VISIBLE:View.GONE);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Leaves without a picture; Back in onKeyDown does the same.
                case R.id.camera_cancel: {
                    Intent intent = new Intent();
                    ProfileCameraActivity.this
                            .setResult(2169, intent);
                    ProfileCameraActivity.this.finish();
                }
                    break;
                // The panel switches before the shot is requested, so save and retake are already
                // showing when the picture arrives.
                case R.id.camera_perform: {
                    rendUI(false);
                    zuvcamera.takepicture();
                }
                    break;
                // If prepare throws, the error is only printed and start is still called on the
                // player.
                case R.id.camera_duck: {
                    try {
                        player.prepare(getAssets(), "duck.wav");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    player.start();
                }
                    break;
                // Retake restarts the preview and returns to the capture panel, dropping the
                // pending picture.
                case R.id.camera_retalk: {
                    zuvcamera.restart();
                    rendUI(true);
                }
                    break;
                // The progress shown here is hidden again at the top of onSaveBitmap.
                case R.id.camera_save: {
                    showProgress(true);
                    zuvcamera.save();
                }
                    break;
            }
        }
    };

    ZuvAudioPlayer.Listener addiolistener = new ZuvAudioPlayer.Listener() {

        @Override
        public void onResume() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onErrored() {

        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onPrepared() {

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
            // Progress is passed straight through as the zoom level, so its range is 0 to the
            // maximum that onSetMaxZoom set on the bar.
            zuvcamera.zoom(progress);
        }
    };

    CompoundButton.OnCheckedChangeListener lightlistener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Setting the same state again raises no new callback, because CompoundButton only
            // notifies when its state changes.
            mLightBtn.setChecked(isChecked);
            zuvcamera.light(isChecked);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so handleMessage, and with it
     * the scanner hookup, runs on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String imageurl = (String) msg.obj;
            new MediaScannerNotifier(imageurl);
        }
    };

    ZuvCamera.ZuvCameraListener cameralistener = new ZuvCamera.ZuvCameraListener() {

        @Override
        public void onSetMaxZoom(int maxzoom) {
            mZoomBar.setMax(maxzoom);
        }

        @Override
        public boolean onSaveBitmap(final Bitmap bitmap) {
            // Compression runs off the UI thread so the main thread is not blocked; a failed
            // compress posts nothing, leaving the user on the save panel with the progress hidden.
            showProgress(false);

            new Thread() {
                @Override
                public void run() {
                    String imgurl = application.getUserImageFilePath();
                    // The picture is scaled to fit 1280x720 with a size cap of 256 * 960 = 245760,
                    // into a new user image file for each capture.
                    boolean ok = ImageUtils.compress(bitmap, imgurl,
                            1280, 720, 256 * 960);
                    if (ok) {
                        mHandler.obtainMessage(USE_PICTURE, imgurl).sendToTarget();
                    }
                }
            }.start();
            // True is returned at once, before the background compress has finished.
            return true;
        }

        @Override
        public int getRatation() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getRotation();
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_CAMERA) {
            //系统通用按键keyCode=27为相机键
            zuvcamera.takepicture();
            return true;
        }

        // Same result code and empty intent as the cancel button, so callers see both exits alike.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            ProfileCameraActivity.this
                    .setResult(2169, intent);
            ProfileCameraActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each instance connects to the media scanner in its constructor, scans one file, and the scan
     * callback then opens the crop screen.
     */
    public class MediaScannerNotifier implements
            MediaScannerConnection.MediaScannerConnectionClient {
        String imageurl;
        MediaScannerConnection mediaScannerConnection;

        MediaScannerNotifier(String imageurl) {
            this.imageurl = imageurl;
            mediaScannerConnection = new MediaScannerConnection(
                    ProfileCameraActivity.this, this);
            mediaScannerConnection.connect();

        }

        @Override
        public void onMediaScannerConnected() {
            // Runs only after the asynchronous connect from the constructor succeeds; the path is
            // scanned as a JPEG.
            mediaScannerConnection.scanFile(imageurl, "image/jpg");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // The scanner is released before moving on, then this activity finishes so Back from
            // the crop screen does not return to the camera.
            mediaScannerConnection.disconnect();
            Intent intent = new Intent(ProfileCameraActivity.this,
                    ProfileCutPicturesActivity.class);
            intent.putExtra("mylogoid", mylogoid);
            intent.putExtra("localimageType", localimageType);
            intent.putExtra("localimageUrl", imageurl);
            ProfileCameraActivity.this.startActivity(intent);
            ProfileCameraActivity.this.finish();
        }

    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight(Context context) {
        // -1 stays the result when any reflection step throws.
        int statusHeight = -1;
        try {
            // Reads the platform's internal status_bar_height dimen id by reflection and converts
            // it to pixels for the current resources.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
}
