/*
 * Picture picker for a class-ring post. rend scans the device's external image store on a worker
 * thread and fills a grid whose first cell is an empty-string placeholder that launches the camera
 * screen. Every later cell opens its image on tap or offers a menu for it on long press. The
 * selection count and preview button follow the application's chosen-image list and refresh on
 * resume and whenever the adapter messages handler. Returning from the menu with RESULT_OK, or
 * from the preview or album-list screens, rescans the images, unless the result code is 2169,
 * which the camera screen sets on cancel and back.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.CameraAlbumAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

public class ClassRingCameraAlbumActivity extends UBaseActivity implements  MyKidConfig {

    private static final Logger logger = LoggerFactory.getLogger(ClassRingCameraAlbumActivity.class);

    /**
     * Sent by the scan thread to mHandler once imagesList has been filled.
     */
    private static final int SCAN_OK = 1;
    /**
     * Request code for the long-press menu; a RESULT_OK reply triggers a rescan.
     */
    private static final int REQUEST_SELCT_CONLLECTION = 0x1233;

    private Context context = this;

    private MyKidApplication m_application;

    /**
     * 图片数据
     */
    private List<String> imagesList;

    /**
     * 预览图片按钮
     */
    private TextView tv_cameraalbum_preview;
    /**
     * 已选择数量TextView
     */
    private TextView tv_cameraalbum_checkcount;
    /**
     * 图片Grid
     */
    private GridView gv_cameraalbum;
    /**
     * 完成按钮布局
     */
    private LinearLayout ll_cameraalbum__complete;
    /**
     * 图片适配器
     */
    private CameraAlbumAdapter adapter;

    /**
     * Path of the last long-pressed image, handed to the menu dialog.
     */
    private String img;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCAN_OK:
                    // 关闭进度条
                    UIProgressUtil.cancelProgress();
                    // mimagelist is the same list object as imagesList, so the placeholder goes
                    // into imagesList too; e.g. scanned [a, b] becomes ["", a, b], where position
                    // 0 is the camera cell and position 1 is a.
                    List<String> mimagelist = imagesList;
                    mimagelist.add(0, "");
                    // A new adapter is built on every scan and is given handler so it can trigger
                    // changBottomButtonState.
                    adapter = new CameraAlbumAdapter(context, m_application, handler, mimagelist);
                    gv_cameraalbum.setAdapter(adapter);
                    break;
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_title_bar_left_txt:
                case R.id.main_title_bar_left_btn:
                    finish();
                    break;
                // The title's right text opens the album list with CRCA_PREVIEWCODE, so coming
                // back from it rescans just like coming back from preview.
                case R.id.main_title_bar_right_txt:
                    Intent intent_chooser = new Intent(ClassRingCameraAlbumActivity.this,
                            CommonImgDirListActivity2.class);
                    startActivityForResult(intent_chooser, CRCA_PREVIEWCODE);
                    break;
                case R.id.tv_cameraalbum_preview:
                    Intent intent = new Intent(context, ClassRingPreviewImageBrowserActivity.class);
                    startActivityForResult(intent, CRCA_PREVIEWCODE);
                    break;
                // Complete opens the posting screen without waiting for a result.
                case R.id.ll_cameraalbum__complete:
                    Intent intent1 = new Intent(context, ClassRingPostingActivity.class);
                    startActivity(intent1);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position 0 is the placeholder cell inserted in mHandler.
            if (position == 0) {
                // 如果是拍照需要相机权限
                if (EasyPermissions.hasPermissions(ClassRingCameraAlbumActivity.this, Manifest.permission.CAMERA)) {
                    // 查看权限是否打开
                    if (cameraIsCanUse()) {
                        //启动相机
                        Intent intentCamera = new Intent();
                        intentCamera.setClass(context, ClassRingCameraActivty.class);
                        // Request code 2168; the camera screen answers 2169 on cancel or back, and
                        // onActivityResult skips that result.
                        startActivityForResult(intentCamera, 2168);
                    } else {
                        Toast.makeText(ClassRingCameraAlbumActivity.this, "请打开手机摄像头权限", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without the permission, only the request (code 1) is made; the camera does
                    // not open on this tap.
                    EasyPermissions.requestPermissions(ClassRingCameraAlbumActivity.this,
                            "请打开 相机 权限，否则无法使用该功能。\n" + "需要再请求一次吗？", 1, Manifest.permission.CAMERA);
                }
                // 其他打开图片资源
            } else {

                Intent intent = new Intent(ClassRingCameraAlbumActivity.this, ClassRingImgShowActivity.class);
                intent.putExtra("img", (String) parent.getItemAtPosition(position));
                startActivity(intent);
            }

        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 实现图片选择状态的改变
            changBottomButtonState();
        }
    };

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_classringcameraalbum);
        m_application = (MyKidApplication) getApplication();
        initSystemBar(R.color.title_bar_color);
        setCenterTitle(R.string.cameraalbum);
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
        setRightTitle("所有相册", listener);
    }

    @Override
    public void post() {

    }

    @Override
    public void rend() {

        getImages();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        gv_cameraalbum = (GridView) findViewById(R.id.gv_cameraalbum);
        tv_cameraalbum_checkcount = (TextView) findViewById(R.id.tv_cameraalbum_checkcount);
        tv_cameraalbum_preview = (TextView) findViewById(R.id.tv_cameraalbum_preview);
        ll_cameraalbum__complete = (LinearLayout) findViewById(R.id.ll_cameraalbum__complete);
    }

    @Override
    public void bind() {
        gv_cameraalbum.setOnItemClickListener(onItemClickListener);
        gv_cameraalbum.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the camera cell is consumed and does nothing.
                if (position == 0) {
                    return true;
                }
                img = (String) parent.getItemAtPosition(position);
                logger.info("img=" + img);
                proc_showMenu();
                return true;
            }
        });
        ll_cameraalbum__complete.setOnClickListener(listener);
        tv_cameraalbum_preview.setOnClickListener(listener);
    }


    private void proc_showMenu() {
        Intent intent = new Intent(this, ClassRingImgMenuDialogActivity.class);
        intent.putExtra("img", img);
        startActivityForResult(intent, REQUEST_SELCT_CONLLECTION);
    }

    /**
     * 获取图片数据
     */
    private void getImages() {
        // The list is replaced on each scan. With no mounted storage it stays empty and no adapter
        // is set, so the grid keeps what it showed before.
        imagesList = new ArrayList<>();
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {
            UIProgressUtil.showProgress(context, "正在扫描中...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // Uses the content resolver of whichever activity ViewStack reports as current
                    // when the thread runs.
                    ContentResolver mContentResolver = ViewStack.instance().currentActivity().getContentResolver();
                    // Six MIME-type alternatives joined by or, one for each of the six
                    // selectionArgs in order, covering upper- and lower-case jpeg, jpg and png.
                    String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
                            + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                            + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE
                            + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? ";
                    String[] selectionArgs = new String[]{"image/jpeg", "image/png", "image/jpg", "image/JPEG",
                            "image/PNG", "image/JPG"};
                    // Newest modified first, so the most recent pictures come right after the
                    // camera cell.
                    String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
                    Cursor mCursor = mContentResolver.query(mImageUri, null, selection, selectionArgs, sortOrder);
                    while (mCursor.moveToNext()) {
                        // Only the DATA column, the file path, is kept for each row.
                        String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        imagesList.add(path);
                    }
                    mCursor.close();
                    mHandler.sendEmptyMessage(SCAN_OK);
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count after returning from any screen that may have changed the chosen
        // images.
        changBottomButtonState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Log.i("AAA", "[requestCode]" + requestCode);

        Log.i("AAA", "[resultCode]" + resultCode);

        Log.i("AAA", "[CRCA_PREVIEWCODE]" + CRCA_PREVIEWCODE);
        // Result 2169 from the camera screen skips the rescan. For other results, a rescan happens
        // only for the menu with RESULT_OK or for any CRCA_PREVIEWCODE request.
        if (resultCode != 2169) {
            if (requestCode == REQUEST_SELCT_CONLLECTION && resultCode == RESULT_OK) {
                getImages();
            } else if (requestCode == CRCA_PREVIEWCODE) {
                Log.i("AAA", "预览back");
                getImages();
            }
        }
    }

    /**
     * 改变底部按钮(预览按钮)的状态及已选数量
     */
    private void changBottomButtonState() {
        // A count of 0 disables the preview button and greys it; any positive count enables it in
        // black. The label below shows the same size.
        int count = m_application.getSysImgsChoosed().size();
        if (count > 0) {

            tv_cameraalbum_preview.setEnabled(true);
            tv_cameraalbum_preview.setTextColor(getResources().getColor(R.color.preview_black_txtcolor));

        } else {

            tv_cameraalbum_preview.setEnabled(false);
            tv_cameraalbum_preview.setTextColor(getResources().getColor(R.color.preview_grey_txtcolor));

        }
        // 设置已选数量
        tv_cameraalbum_checkcount.setText(String.valueOf(m_application.getSysImgsChoosed().size()));
    }

    /**
     * 检测相机权限是否打开
     */
    public static boolean cameraIsCanUse() {
        // Opens the default camera and writes its parameters back; any exception along the way
        // marks the camera unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }

        // The camera is released before returning, so the camera screen can open it next; if
        // release throws, the result is still returned unchanged.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }
}
