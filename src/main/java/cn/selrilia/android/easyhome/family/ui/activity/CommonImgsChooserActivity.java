/*
 * Shows the images of one folder as a checkable grid and keeps the application's shared selection
 * in step with the check boxes. prev reads the FileTraversal passed as the "data" extra and
 * flattens each map entry into an "id,value" string; the adapter splits each string, looks up the
 * thumbnail by numeric id and tags the cell's check box with id, value and thumbnail path.
 * onCheckedChanged reads that tag and adds or removes the value in MyKidApplication, the same list
 * the folder screens count in onResume.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.FileTraversal;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.lanratra.android.common.ui.utility.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonImgsChooserActivity extends UBaseActivity
{
    private final static Logger          logger = LoggerFactory.getLogger(CommonImgsChooserActivity.class);

    private FileTraversal                fileTraversal;
    /**
     * One "id,value" string per image map entry, in folder order; the grid's adapter is built on
     * this list.
     */
    private List<String>                 items;
    private GridView                     gv_imgs;
    private ZuvAdapter<String>           adapter;

    private MyKidApplication             m_application;

    private DisplayImageOptions          options;

    @Override
    public void prev(Bundle savedInstanceState)
    {
        super.prev(savedInstanceState);
        init(R.layout.activity_imgs_chooser);

        m_application = (MyKidApplication) this.getApplication();

        // RGB_565 and EXACTLY scaling keep the decoded grid thumbnails small; the default picture
        // shows while loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_hp).showImageForEmptyUri(R.drawable.icon_default_hp)
                .showImageOnFail(R.drawable.icon_default_hp).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
                .cacheOnDisk(true).build();
        items = new ArrayList<String>();

        Intent intent = getIntent();

        if (intent != null)
        {
            // Reads the FileTraversal that CommonImgDirListActivity put into the bundle under the
            // same key.
            fileTraversal = getIntent().getExtras().getParcelable("data");
            if (fileTraversal != null && fileTraversal.getDirImgs() != null && !fileTraversal.getDirImgs().isEmpty())
            {
                List<Map<String, String>> imgs = fileTraversal.getDirImgs();
                for (Map<String, String> img : imgs)
                {
                    for (String key : img.keySet())
                    {
                        // An entry keyed "42" with value v becomes "42,v", which convert later
                        // splits back into id and value.
                        items.add(key + "," + img.get(key));
                    }
                }
            }
        }

    }

    @Override
    public void bind()
    {
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void find()
    {
        gv_imgs = (GridView) findViewById(R.id.gv_imgs);
    }

    @Override
    public void post()
    {
    }

    @Override
    public void rend()
    {
        showTitleBar(true);
        setLeftImage(R.drawable.ic_main_title_back, new Listener());
        setLeftTitle(getString(R.string.label_action_mainbar_back), new Listener());
        // The folder name becomes the title, or 选择照片 when there is no folder or its name is empty.
        setCenterTitle(fileTraversal != null && !StringUtil.isNullOrEmpty(fileTraversal.getDirName()) ? fileTraversal.getDirName() : "选择照片");

        adapter = new ZuvAdapter<String>(ViewStack.instance().currentActivity(), items, R.layout.item_cameraalbum) {
            @Override
            public void convert(ZuvViewHolder viewholder, String item, int position)
            {
                String[] imgInfos = item.split(",");
                // The part before the first comma must be a numeric media id, since it is parsed
                // as a long for the thumbnail lookup.
                String thumImgPath = ImageUtils.ThumbnailsImagePathQuery(context, Long.parseLong(imgInfos[0]));
                // Images without a thumbnail get the default image and an unchecked box with no
                // tag or listener.
                if (!StringUtil.isNullOrEmpty(thumImgPath))
                {
                    viewholder.setImageResource(R.id.img_cameraalbum_localimg, ImageDownloader.Scheme.FILE.wrap(thumImgPath), options);
                    CheckBox cb = (CheckBox) viewholder.getView(R.id.cb_cameraalbum_check);
                    cb.setOnCheckedChangeListener(new Listener());
                    // The tag holds id, value and thumbnail path. It is set before setChecked, so
                    // a listener fired by setChecked reads this image's tag, not the one a
                    // recycled cell showed before.
                    cb.setTag(imgInfos[0] + "," + imgInfos[1] + "," + thumImgPath);
                    // The checked state comes from the application's selection on every bind, so
                    // scrolling back to a chosen image shows it ticked again.
                    cb.setChecked(m_application.getSysImgsChoosed().contains(imgInfos[1]));
                }
                else
                {
                    // A null URI makes the loader show the options' empty-URI default picture.
                    viewholder.setImageResource(R.id.img_cameraalbum_localimg, null, options);
                    CheckBox cb = (CheckBox) viewholder.getView(R.id.cb_cameraalbum_check);
                    // The listener is removed before unchecking, so clearing a recycled box does
                    // not remove the previous image from the selection.
                    cb.setOnCheckedChangeListener(null);
                    cb.setTag(null);
                    cb.setChecked(false);
                }
            }
        };

        gv_imgs.setAdapter(adapter);
        gv_imgs.setOnItemClickListener(new Listener());
    }

    private class Listener implements AdapterView.OnItemClickListener, android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.main_title_bar_left_txt:
            case R.id.main_title_bar_left_btn:
                finish();
                break;
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Cells without a thumbnail have no tag and stop here.
            if (buttonView == null || buttonView.getTag() == null) return;

            String item = (String) buttonView.getTag();
            logger.info("item=" + item);
            if (StringUtil.isNullOrEmpty(item)) return;

            // The tag splits into id, value and thumbnail path; the value at index 1 is what the
            // selection stores.
            String[] imginfos = item.split(",");
            if (imginfos.length == 0 || StringUtil.isNullOrEmpty(imginfos[1]) || StringUtil.isNullOrEmpty(imginfos[2])) return;

            // Adding on check and removing on uncheck keeps the application's list equal to the
            // ticked boxes, which is what the folder screens count.
            if (isChecked)
                m_application.addSysImg(imginfos[1]);
            else
                m_application.removeSysImg(imginfos[1]);
        }
    }

}
