/*
 * Bottom-anchored, dialog-styled screen that offers to save one image, named by the "img" extra,
 * to a file path. prev reads the extra and resolves it to imgurl through the application's
 * getFileURL. The save button opens an AlertDialog whose path field is prefilled under the
 * external root's DCIM folder. Confirming copies the file that ImageLoader's disk cache holds for
 * imgurl to that path, then builds a MediaScannerNotifier for it. onAttachedToWindow stretches the
 * window to full width at the bottom with its height wrapping the content.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.ui.utility.MediaScannerNotifier;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassRingFavoritesDialogstyleActivity extends UViewRenderActivity {
    private static final Logger logger = LoggerFactory.getLogger(ClassRingFavoritesDialogstyleActivity.class);

    @Override
    public void prev(Bundle savedInstanceState) {
        // Gravity is set on the window before the dialog layout is loaded.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setGravity(Gravity.BOTTOM);
        // 加载Dialog
        setContentView(R.layout.dialog_favorites);

        // Must be assigned before getIntentData, which calls getFileURL on it.
        m_application = (MyKidApplication) getApplication();

        getIntentData();
    }

    @Override
    public void find() {
        bt_save_c = (Button) findViewById(R.id.bt_save_c);
        bt_cancel_c = (Button) findViewById(R.id.bt_cancel_c);
    }

    @Override
    public void bind() {
        bt_save_c.setOnClickListener(listener);
        bt_cancel_c.setOnClickListener(listener);
    }

    @Override
    public void rend() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void post() {
    }

    /**
     * Set in find and given their shared listener in bind.
     */
    private Button bt_save_c, bt_cancel_c;

    /**
     * Raw "img" extra; stays null when the intent is null or lacks the extra.
     */
    private String img;

    private MyKidApplication m_application;

    /**
     * Cache key for ImageLoader's disk cache; the copy reads the file stored under it.
     */
    private String imgurl;

    /**
     * Routes by view id; save opens the path dialog, cancel closes the screen at once.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_save_c:
                    proc_save_img();
                    break;

                case R.id.bt_cancel_c:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * getFileURL runs whether or not an extra was found.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            img = intent.getStringExtra("img");
        }
        imgurl = m_application.getFileURL(img);
    }

    /**
     * The view is inflated against a throwaway LinearLayout with attachToRoot false, so the parent
     * supplies layout params only.
     */
    private void proc_save_img() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.activity_classring_img_save, new LinearLayout(ClassRingFavoritesDialogstyleActivity.this), false);
        final EditText et_path = (EditText) view.findViewById(R.id.et_path);

        // Prefills only when img is non-empty and its last slash is not at index 0: "a/b/abc"
        // gives <extRoot>/DCIM/abc.jpg, "abc" (lastIndexOf -1) keeps the whole name, and "/abc"
        // leaves the field blank.
        if (!StringUtil.isNullOrEmpty(img) && img.lastIndexOf("/") != 0) {
            String defaultImgRoot = StorageUtil.getExtRoot() + File.separator + "DCIM";
            File f = new File(defaultImgRoot);
            // Creates DCIM if needed, so the suggested path has an existing parent.
            if (!f.exists()) {
                f.mkdirs();
            }
            String defaultPath = defaultImgRoot + File.separator + img.substring(img.lastIndexOf("/") + 1);
            // Matches ".jpg" anywhere in the path, so "x.jpg.png" gets no suffix while "abc"
            // becomes "abc.jpg".
            if (!defaultPath.contains(".jpg")) {
                defaultPath += ".jpg";
            }
            et_path.setText(defaultPath);
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(ClassRingFavoritesDialogstyleActivity.this);
        dialog.setTitle("保存图片");
        dialog.setView(view);

        // An empty path only shows a toast, and the screen stays open; any other path leads to
        // finish, whether or not the copy succeeded.
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String path = et_path.getText().toString();
                if (StringUtil.isNullOrEmpty(path)) {
                    Toast.makeText(ClassRingFavoritesDialogstyleActivity.this, "请输入保存路径", Toast.LENGTH_SHORT).show();
                } else {
                    if (StringUtils.NotEmpty(img)) {
                        FileInputStream in = null;
                        FileOutputStream out = null;

                        File file = new File(path);
                        try {
                            // createNewFile throws IOException if the parent folder is missing;
                            // the catch below turns that into the failure toast.
                            if (!file.exists())
                                file.createNewFile();
                            // The bytes come from the image loader's cache, not the network, so
                            // the copy works only if imgurl was cached.
                            File f = ImageLoader.getInstance().getDiskCache().get(imgurl);
                            in = new FileInputStream(f);
                            out = new FileOutputStream(file);
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[1024];
                            int len;

                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }

                            Toast.makeText(ClassRingFavoritesDialogstyleActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // Only the construction is needed; the local is never read afterwards.
                            @SuppressWarnings("unused")
                            MediaScannerNotifier notifier = new MediaScannerNotifier(ClassRingFavoritesDialogstyleActivity.this, file.getAbsolutePath());

                            logger.info("保存文件成功");
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(ClassRingFavoritesDialogstyleActivity.this, "保存失败,请检查路径是否正确", Toast.LENGTH_SHORT).show();
                        } finally {
                            // A failing close shows the failure toast, even after the success
                            // toast has appeared.
                            try {
                                if (in != null)
                                    in.close();
                                if (out != null)
                                    out.close();
                            } catch (Exception e) {
                                logger.error(e.getMessage(), e);
                                Toast.makeText(ClassRingFavoritesDialogstyleActivity.this, "保存失败,请检查路径是否正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    finish();
                }
            }
        });

        // Cancelling the path dialog also closes this screen.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.create().show();
    }

    /**
     * Runs after the decor view is attached, when its layout params exist, and overrides the
     * theme's size with full width, wrapped height and a left-bottom anchor.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        View decoreView = window.getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decoreView.getLayoutParams();

        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindowManager().updateViewLayout(decoreView, lp);
    }

}
