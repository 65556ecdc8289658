/*
 * Full-screen image viewer that pages through image URLs or local file paths passed in the
 * launching intent, starting at a given position, and lets the user save an image by long press or
 * the save button. prev reads the extras and registers for EventBus events, find looks up the
 * views, rend builds the pager adapter, and bind wires the listeners; rend needs the fields that
 * prev and find set. The index field is shared by the pager, the counter text and the save button.
 * Remote images are saved by posting a download event and reacting to the result event, while
 * local files are copied straight away.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.ui.widget.HackyViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanratra.android.common.event.FileDownloadProduceEvent;
import com.lanratra.android.common.event.FileDownloadResultEvent;
import com.lanratra.android.common.persist.SmartFile;
import com.lanratra.android.common.ui.utility.MediaScannerNotifier;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CImgsViewerActivity extends UBaseActivity {

    private final static Logger logger = LoggerFactory.getLogger(CImgsViewerActivity.class);

    /**
     * Position of the visible page: clamped in rend, updated on page selection and read by the
     * save button.
     */
    private int index;
    /**
     * Each entry is either an http(s) URL or a local file path; null when the intent carried no
     * "imgs" extra.
     */
    private String[] imgs;
    private HackyViewPager _viewpager;
    private TextView _tv_nums;
    private TextView _tv_save;

    @Override
    public void destroy() {
        // Pairs with the register call in prev so the bus no longer delivers events to this
        // activity once it is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void prev(Bundle xstate) {
        super.prev(xstate);
        setContentView(R.layout.activity_imgs_viewer);

        // Needed for onEventMainThread to receive download results.
        EventBus.getDefault().register(this);

        imgs = getIntent().getStringArrayExtra("imgs");
        // Defaults to 0; a value at or beyond the array length is clamped in rend.
        index = getIntent().getIntExtra("index", 0);
    }

    @Override
    public void find() {
        _viewpager = (HackyViewPager) findViewById(R.id.view_pager);

        _tv_nums = (TextView) findViewById(R.id.tv_nums);
        _tv_save = (TextView) findViewById(R.id.tv_save);
    }

    @Override
    public void rend() {
        if (imgs != null && imgs.length != 0) {
            // With 3 images and index 5, index becomes 2 and the counter reads "3/3".
            if (index >= imgs.length) {
                index = imgs.length - 1;
            }

            // Counter is 1-based, so position 0 of 4 shows "1/4".
            _tv_nums.setText(String.valueOf((index + 1) + "/" + imgs.length));
        }

        _viewpager.setIsShowIndicator(false);
        // Keeps two pages on each side of the current one attached, so nearby images are not
        // rebuilt on every swipe.
        _viewpager.setOffscreenPageLimit(2);

        _viewpager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                // A null array gives zero pages, so instantiateItem never indexes into null.
                return imgs != null ? imgs.length : 0;
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                String img = imgs[position];

                final PhotoView photoView = new PhotoView(CImgsViewerActivity.this);
                // Placeholder shown until Glide finishes; the same drawable is the error image.
                photoView.setImageResource(R.drawable.single_bigpic);

                // The scheme decides the source: URLs load with full disk caching, anything else
                // is treated as a file path.
                if (img.startsWith("http://") || img.startsWith("https://")) {
                    Glide.with(CImgsViewerActivity.this)
                            .load(img)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .error(R.drawable.single_bigpic)
                            .into(photoView);
                } else {
                    Glide.with(CImgsViewerActivity.this)
                            .load(new File(img))
                            .error(R.drawable.single_bigpic)
                            .into(photoView);
                }

                // prefetch the next image
                if (imgs.length > position + 1) {
                    // Fetches the following image into Glide's cache without showing it, so
                    // swiping forward can be served from the cache.
                    Glide.with(CImgsViewerActivity.this)
                            .load(imgs[position + 1])
                            .downloadOnly(50, 50);
                }

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // The dialog saves the image for this page's own position, not the shared index.
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        final String[] opts = {"保存", "取消"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(CImgsViewerActivity.this)
                                .setTitle("保存图片")
                                .setItems(opts, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (opts[which].equals("保存")) {
                                            proc_save_img(imgs[position], ".png");
                                        }
                                        else if (opts[which].equals("取消")) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });

                photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                    @Override
                    public void onPhotoTap(View view, float x, float y) {
                        // A single tap on the photo closes the viewer.
                        finish();
                    }
                });

                return photoView;
            }

            @Override
            public void destroyItem(final ViewGroup container, final int position, final Object object) {
                logger.debug("destroyItem:" + position);
                // Removes the view that instantiateItem added; the returned object is that view.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                // instantiateItem returns the PhotoView itself as the page key, so identity
                // comparison is enough.
                return view == object;
            }
        });

        _viewpager.setCurrentItem(index);
    }

    @Override
    public void bind() {
        _tv_save.setOnClickListener(clickListener);

        _viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps index in step with the pager so the save button acts on the visible page.
                CImgsViewerActivity.this.index = position;

                _tv_nums.setText(String.valueOf((index + 1) + "/" + imgs.length));
            }
        });
    }

    @Override
    public void post() {
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_save:
                    // Guards against a null or empty array and any index outside its bounds.
                    if(imgs != null && imgs.length != 0 && index >= 0 && index < imgs.length) {
                        proc_save_img(imgs[index], ".png");
                    }
                    break;
            }
        }
    };

    /**
     * Called on the main thread by EventBus for download results; results whose task id does not
     * start with this class's name are ignored.
     */
    public void onEventMainThread(FileDownloadResultEvent event) {
        logger.trace("file download result");

        if(event != null) {
            String taskid = event.getTaskId();
            // only handle download tasks started by this class
            if(!StringUtils.IsEmpty(taskid) && taskid.startsWith(getClass().getName())) {
                // A result of 1 counts as success; any other value is reported as a failure.
                if(event.getResult() == 1) {
                    toast("图片已保存成功");

                    SmartFile file = event.getFile();
                    // Tells the media scanner about the new file so it appears in the gallery.
                    new MediaScannerNotifier(this, file.getFilePath());
                }
                else {
                    toast("图片保存失败");
                }
            }
        }
    }

    private void proc_save_img(final String img, final String suffix){
        // Writing to storage needs this permission; when it is missing the save is dropped and
        // only a request is made, with request code 5, so the user must try again after granting
        // it.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            proc_download_img(img, suffix);
        }
        else {
            EasyPermissions.requestPermissions(this,
                    "请打开 存储 权限，否则无法使用该功能。\n需要再请求一次吗？",
                    5, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void proc_download_img(final String img, final String suffix) {
        // Rejects empty strings and strings without a path separator; a URL passes because it
        // contains "/".
        if(!StringUtils.NotEmpty(img) || img.lastIndexOf(File.separator) == -1){
            toast("保存失败，非法的图片");
            return;
        }

        // The file name is the current time in milliseconds plus the suffix, for example
        // "<millis>.png", so saved copies do not share a name.
        String target = mapp.getImageSavePath(System.currentTimeMillis() + suffix);

        if (img.startsWith("http://") || img.startsWith("https://")) {
            SmartFile smartfiled = new SmartFile(this.getClass(), "", img, target);
            FileDownloadProduceEvent event = new FileDownloadProduceEvent(smartfiled);
            // The download is done by whichever subscriber handles this event; the outcome comes
            // back through onEventMainThread.
            EventBus.getDefault().post(event);
        }
        else {
            // Local files are copied synchronously on the calling thread, with no result event.
            save_local_img(img, target);
        }
    }

    private void save_local_img(final String source, final String target) {
        FileInputStream inputstream = null;
        FileOutputStream outputstream = null;
        try {
            inputstream = new FileInputStream(source);
            outputstream = new FileOutputStream(target);

            // Copies in 1 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            int len;

            while ((len = inputstream.read(buffer)) != -1) {
                outputstream.write(buffer, 0, len);
                outputstream.flush();
            }

            toast("图片已保存到相册");

            new MediaScannerNotifier(this, target);
        }
        catch (Exception ex) {
            // Any failure while opening or copying is reported to the user and logged, and no
            // media scan is made.
            toast("图片保存失败");
            logger.error(ex.getMessage(), ex);
        }
        finally {
            try {
                // Each stream is closed only if it was opened, since either constructor may have
                // thrown first.
                if (inputstream != null) { inputstream.close(); }
                if (outputstream != null) { outputstream.close(); }
            }
            catch (IOException ex) {
                logger.error(ex.getMessage(), ex);
            }
        }
    }
}
