/*
 * Shows one education notice handed over through the launching Intent, with its title, source,
 * date, body text and any attached photos, or an empty-state message when no notice arrived. rend
 * reads the notice, application and image options set in prev and the views looked up in find, so
 * it needs both to have run first. Title-bar clicks all go through one Listener, which either
 * closes the screen or swaps it for the notice history list.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoEduDetailActivity extends UBaseActivity {
    private static final Logger logger = LoggerFactory.getLogger(InfoEduDetailActivity.class);

    /**
     * A single handler instance, passed to every title-bar setter in rend, so all title-bar clicks
     * are routed by view id in one place.
     */
    private Listener listener = new Listener();

    private TextView tv_title;
    private TextView tv_info_from;
    private TextView tv_info_time;
    private TextView tv_content;
    private ScrollView sv_content;
    private TextView tv_nocontent;
    private LinearLayout ll_imgs;

    /**
     * Stays null when the "data" bundle has no "notice" entry, and rend then shows the empty-state
     * text instead of the scroll view.
     */
    private InfoNoticeItem notice;

    private MyKidApplication m_application;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    logger.info("back");
                    InfoEduDetailActivity.this.finish();
                    break;
                // Opens the history list and also finishes this screen, so going back from the
                // history does not land on this detail again.
                case R.id.main_title_bar_right_txt:
                    InfoEduDetailActivity.this.startActivity(new Intent(InfoEduDetailActivity.this, InfoNoticesHistoryEdusActivity.class));
                    InfoEduDetailActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_info_detail);
        // The cast assumes the sender stored an InfoNoticeItem under "notice" inside the "data"
        // bundle extra.
        notice = (InfoNoticeItem) getIntent().getBundleExtra("data").get("notice");
        m_application = (MyKidApplication) getApplication();
        imageLoader = ImageLoader.getInstance();
        // One placeholder drawable covers loading, an empty URI and a failed load, and caching in
        // memory and on disk lets reopening a notice reuse fetched photos.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_hp)
                .showImageForEmptyUri(R.drawable.icon_default_hp)
                .showImageOnFail(R.drawable.icon_default_hp)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public void find() {
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        tv_nocontent = (TextView) findViewById(R.id.tv_nocontent);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_info_from = (TextView) findViewById(R.id.tv_info_from);
        tv_info_time = (TextView) findViewById(R.id.tv_info_time);
        tv_content = (TextView) findViewById(R.id.tv_content);


    }

    @Override
    public void rend() {
        showTitleBar(true);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
        setLeftImage(R.drawable.ic_main_title_back, listener);

        setCenterTitle(getString(R.string.info_title_notice_edu_detail));
        setRightImage(R.drawable.icon_info_time, listener);

        // Exactly one of the scroll view and the no-content text is made visible in each branch.
        if (notice == null) {
            sv_content.setVisibility(View.GONE);
            tv_nocontent.setVisibility(View.VISIBLE);
        } else {
            sv_content.setVisibility(View.VISIBLE);
            tv_nocontent.setVisibility(View.GONE);
            tv_title.setText(notice.getTitle());
            tv_info_from.setText(notice.getFrom());
            tv_info_time.setText(DateUtil.formatDateDM(notice.getCreateTime()));
            tv_content.setText(notice.getContent());

            // The photo container is looked up only here, so it keeps its layout-defined
            // visibility unless at least one photo is added.
            ll_imgs = (LinearLayout)findViewById(R.id.ll_imgs);
            // For example, two photos give two ImageViews appended in list order, and only then is
            // the container shown; a null or empty list adds nothing.
            if(notice != null && notice.getImgs() != null && notice.getImgs().size() != 0){
                for (NsmUsersLastNotice.PhotoItem photo : notice.getImgs()){
                    // The stored filename becomes a full URL through the application, and that URL
                    // is logged before loading.
                    String imgUrl = m_application.getFileURL(photo.getFilename());
                    logger.info("imgUrl="+imgUrl);
                    ImageView iv = new ImageView(this);
                    // Each photo fills the container width and takes its height from the loaded
                    // image.
                    LinearLayout.LayoutParams ll =  new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    ll.setMargins(0,0,0,0);
                    iv.setLayoutParams(ll);
                    // Loading runs asynchronously, so the view is added at once and shows the
                    // placeholder until the image arrives.
                    imageLoader.displayImage(imgUrl, iv, options);
                    ll_imgs.addView(iv);
                }
                ll_imgs.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No extra binding is needed here because every click handler is attached in rend.
     */
    @Override
    public void bind() {

    }

    @Override
    public void post() {

    }

    @Override
    public void destroy() {

    }
}
