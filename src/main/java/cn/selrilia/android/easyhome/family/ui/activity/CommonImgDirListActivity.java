/*
 * Shows the device's image folders as a list, each row with the folder name, its image count and a
 * cover thumbnail, and shows how many images are chosen so far. The folders come from
 * ImageTools.LocalImgFileList on a background thread, which replaces items and then signals
 * handler; handler refills the adapter on the UI thread and closes the progress dialog that
 * loadDatas opened. rend and bind use the views looked up in find, and rend uses the options and
 * items set in prev, so those must run first. Tapping a folder opens CommonImgsChooserActivity for
 * it, and confirming opens ClassRingPostingActivity and closes this screen.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.zuv.android.ui.ViewStack;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.FileTraversal;
import cn.selrilia.android.easyhome.family.util.ImageTools;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.lanratra.android.common.ui.utility.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonImgDirListActivity extends UBaseActivity
{
    private final static Logger          logger = LoggerFactory.getLogger(CommonImgDirListActivity.class);

    private ListView                     lv_dirs;
    private TextView                     tv_choose_num;
    private TextView                     tv_confirm;

    private ZuvAdapter<FileTraversal>    adapter;
    /**
     * Latest loaded folders. The loader thread assigns a new list instead of editing this one, and
     * row clicks index into it by list position.
     */
    private List<FileTraversal>          items;

    private MyKidApplication             m_application;

    private DisplayImageOptions          options;

    /**
     * Created while the activity is constructed, so handleMessage runs on the UI thread's looper;
     * that is why adapter changes happen here and not on the loader thread.
     */
    private Handler                      handler = new Handler()
                                                 {
                                                     public void handleMessage(Message msg)
                                                     {
                                                         logger.info("刷新数据");

                                                         // Emptying before refilling means a reload shows
                                                         // only the newly loaded folders, not those of an
                                                         // earlier load.
                                                         adapter.clear();
                                                         adapter.addAll(items);
                                                         adapter.notifyDataSetChanged();

                                                         // The progress dialog is only dismissed here, so every
                                                         // load must send this message.
                                                         UIProgressUtil.cancelProgress();
                                                     }
                                                 };

    @Override
    public void prev(Bundle savedInstanceState)
    {
        super.prev(savedInstanceState);
        init(R.layout.activity_imgdir_list);

        m_application = (MyKidApplication) this.getApplication();

        // The launcher icon stands in while loading, for an empty URI and on failure; decoded
        // covers are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true).cacheOnDisk(true).build();

        items = new ArrayList<FileTraversal>();
    }

    @Override
    public void bind()
    {
        tv_confirm.setOnClickListener(new Listener());
    }

    @Override
    public void destroy()
    {
    }

    @Override
    public void find()
    {
        lv_dirs = (ListView) findViewById(R.id.lv_imgdir);
        tv_choose_num = (TextView) findViewById(R.id.tv_choose_num);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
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
        setCenterTitle("系统相册");

        // The adapter starts on the still-empty items list; loaded folders reach it later through
        // handler.
        adapter = new ZuvAdapter<FileTraversal>(ViewStack.instance().currentActivity(), items, R.layout.activity_imgdir_item) {
            @Override
            public void convert(ZuvViewHolder viewholder, FileTraversal item, int position)
            {
                // A folder with no image maps, or with an empty first map, returns before any text
                // or cover is set.
                if (item == null || item.getDirImgs() == null || item.getDirImgs().isEmpty() || item.getDirImgs().get(0) == null
                        || item.getDirImgs().get(0).isEmpty()) return;

                viewholder.setText(R.id.tv_dir_name, item.getDirName());
                // The count is the number of maps in the folder, shown with the 张 counter, e.g. 7
                // maps show 7张.
                viewholder.setText(R.id.tv_dir_img_num, item.getDirImgs().size() + "张");

                Map<String, String> firstMap = item.getDirImgs().get(0);
                Set<String> ids = firstMap.keySet();
                if (ids == null || ids.isEmpty())
                {
                    return;
                }

                for (String id : ids)
                {
                    String thumImgPath = ImageUtils.ThumbnailsImagePathQuery(context, Long.parseLong(id));
                    if (!StringUtil.isNullOrEmpty(thumImgPath)) viewholder.setImageResource(R.id.iv_cover, "file://" + thumImgPath, options);
                }
            }
        };

        lv_dirs.setAdapter(adapter);
        lv_dirs.setOnItemClickListener(new Listener());
        loadDatas();
    }

    /**
     * Opens the progress dialog before starting the thread, because only handler's message closes
     * it once the scan is done.
     */
    private void loadDatas()
    {
        UIProgressUtil.showProgress(this);
        new Thread(new Runnable() {
            public void run()
            {
                items = ImageTools.LocalImgFileList(CommonImgDirListActivity.this);

                // A null result becomes an empty list; the message is always sent so the dialog closes.
                if (items == null) items = new ArrayList<FileTraversal>();

                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    protected void onResume()
    {
        // Runs on every return to this screen, so the count follows selections made in the chooser
        // screen. With 3 chosen images the label reads 选择了3张.
        super.onResume();

        List<String> imgs = m_application.getSysImgsChoosed();
        tv_choose_num.setText("选择了" + imgs.size() + "张");
    }

    private class Listener implements AdapterView.OnItemClickListener, android.view.View.OnClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent = new Intent(CommonImgDirListActivity.this, CommonImgsChooserActivity.class);
            Bundle bundle = new Bundle();
            // The cast requires FileTraversal to be Parcelable; the chooser reads it back with
            // getParcelable under the same "data" key.
            bundle.putParcelable("data", (Parcelable) items.get(position));
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            // Confirming opens the posting screen first and then finishes this list, so back
            // navigation does not return here.
            case R.id.tv_confirm:
                proc_confrim_choose();
                finish();
                break;

            // Both the back text and the back image in the title bar share this listener and just
            // close the screen.
            case R.id.main_title_bar_left_txt:
            case R.id.main_title_bar_left_btn:
                finish();
                break;
            }
        }

    }

    private void proc_confrim_choose()
    {
        Intent intent_post = new Intent(this, ClassRingPostingActivity.class);
        startActivity(intent_post);
    }

}
