/*
 * Shows one user's album within a group as a paged, pull-to-refresh list headed by their avatar
 * and display name. userid, groupid, userlogo and displayname come from the launching intent.
 * loadData sends userid, groupid, pagenum and pagesize to the albums endpoint. The callback
 * replaces the adapter's list for page 0 and appends for later pages. onRefresh goes back to page
 * 0 and re-enables load-more, onLoadMore moves to the next page, and a failed page steps back. All
 * of these paths share pagenum, so it must be set before loadData is called.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.android.wspace.widget.xlistview.XListView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ProFileMyPhotoAlbumAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupShare;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个人主页 -- 相册
 */
public class ProfileMyPhotoAlbumActivity extends UBaseActivity implements XListView.IXListViewListener {

    private final static Logger logger = LoggerFactory.getLogger(ProfileMyPhotoAlbumActivity.class);

    private Context context = this;
    private XListView xlv_photoalbum;

    private PorterShapeImageView psimg_headportrait_profile;
    private TextView tv_profile_name;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ProFileMyPhotoAlbumAdapter adapter;
    private List<GroupShareItem> list;
    /**
     * Total item count reported by the server, used to decide when the last page has been loaded.
     */
    private long totalcount;
    /**
     * Zero-based page index sent with each request; page 0 replaces the list, and higher pages
     * append to it.
     */
    private int pagenum = 0;
    /**
     * Number of items requested per page.
     */
    private int pagesize = 5;
    /**
     * Passed as the last argument of SmartClient.get. Per loadData's doc, true asks for cached
     * data and false for live data.
     */
    private boolean useCache = false;
    private long userid = 0;
    private long groupid = 0;

    private SmartClient m_smartclient;
    private MyKidApplication m_application;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_photoalbum);

        initSystemBar(R.color.title_bar_color);

        m_application = (MyKidApplication) this.getApplication();
        m_smartclient = new SmartClient(m_application);

        // If either extra is missing, it defaults to 0 and is sent to the server as is.
        userid = this.getIntent().getLongExtra("userid", 0);
        groupid = this.getIntent().getLongExtra("groupid", 0);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void find() {
        xlv_photoalbum = (XListView) findViewById(R.id.xlv_photoalbum);
        // Load-more starts enabled; onSuccess turns it off once the last page has arrived.
        xlv_photoalbum.setPullLoadEnable(true);
    }

    @Override
    public void bind() {
        xlv_photoalbum.setXListViewListener(this);

    }

    @Override
    public void rend() {

        setCenterTitle(R.string.photoalbum);
        setLeftImage(R.drawable.ic_main_title_back);
        setLeftTitle(getString(R.string.label_action_mainbar_back), listener);

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_logon_userlogo)
                .showImageForEmptyUri(R.drawable.ic_logon_userlogo).showImageOnFail(R.drawable.ic_logon_userlogo)
                .cacheInMemory(true).cacheOnDisk(true).build();

        // This ListView serves only as the inflate parent, so the header's layout params are
        // resolved without attaching the header to it.
        ListView listview = new ListView(this);
        View contentview = (View) getLayoutInflater().inflate(R.layout.include_upperpart_profile, listview, false);
        psimg_headportrait_profile = (PorterShapeImageView) contentview.findViewById(R.id.psimg_headportrait_profile);
        tv_profile_name = (TextView) contentview.findViewById(R.id.tv_profile_name);

        String userlogo = this.getIntent().getStringExtra("userlogo");
        userlogo = StringUtils.NotEmpty(userlogo) ? m_application.getFileURL(userlogo, 1) : "drawable://2130837905";
        imageLoader.displayImage(userlogo, psimg_headportrait_profile, options);

        tv_profile_name.setText(this.getIntent().getStringExtra("displayname"));

        // The header is added before setAdapter and stays above all album rows.
        xlv_photoalbum.addHeaderView(contentview);

        list = new ArrayList<GroupShareItem>();
        adapter = new ProFileMyPhotoAlbumAdapter(context, list,m_application);
        xlv_photoalbum.setAdapter(adapter);
        // Loads page 0 immediately once the adapter is in place.
        fristLoadData();

    }

    @Override
    public void post() {
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_title_bar_left_txt:
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    private void fristLoadData() {

        UIProgressUtil.showProgress(this);
        pagenum = 0;
        loadData(useCache);
    }

    /**
     * @param useCache true 热缓存，false 实时数据
     */
    private void loadData(boolean useCache) {

        UIProgressUtil.showProgress(this);
        String url = m_application.getApisServerURL() + "/coc/albums";
        SmartParams params = new SmartParams();
        // The ids go in as longs, while the paging values are converted to strings.
        params.put("userid", userid);
        params.put("groupid", groupid);
        params.put("pagenum", String.valueOf(pagenum));
        params.put("pagesize", String.valueOf(pagesize));
        m_smartclient.get(url, params, new SmartCallback<GroupShare>() {

            @Override
            public void onFailure(int errcode, String errmsg) {
                logger.error("GroupShare failure : " + errcode + "," + errmsg);
                UIProgressUtil.cancelProgress();
                xlv_photoalbum.stopRefresh();
                xlv_photoalbum.stopLoadMore();
                // A failed load-more page is requested again next time.
                if (pagenum > 0) {
                    pagenum--;
                }
                // Either of these error codes is routed to tokenInvalid(); any other failure only
                // logs, hides the progress dialog and stops the list indicators.
                if (errcode == 1006 || errcode == 0x0004) {
                    tokenInvalid();
                }

            }

            @Override
            public void onSuccess(int statuscode, GroupShare resultobj) {
                // If the response has no data or no topics, the list and paging state are left
                // untouched and only the progress dialog is cancelled.
                if (resultobj.getData() != null && resultobj.getData().getTopics() != null) {
                    // The list field is replaced by this page's topics before they are handed to
                    // the adapter.
                    list = resultobj.getData().getTopics();
                    totalcount = resultobj.getData().getTotalcnt();
                    if (pagenum > 0) {
                        adapter.addList(list);
                    } else {
                        adapter.setList(list);
                    }
                    adapter.notifyDataSetChanged();
                    UIProgressUtil.cancelProgress();
                    xlv_photoalbum.stopRefresh();
                    xlv_photoalbum.stopLoadMore();
                    xlv_photoalbum.setRefreshTime(DateUtil.formatDateDT(System.currentTimeMillis()));
                    // With pagesize 5 and totalcount 12: page 0 gives 5 < 12, page 1 gives 10 <
                    // 12, and page 2 gives 15 ≥ 12, which disables load-more.
                    if ((pagenum + 1) * pagesize >= totalcount) {
                        xlv_photoalbum.setPullLoadEnable(false);
                    }
                }

                UIProgressUtil.cancelProgress();
            }
        }, GroupShare.class, useCache);
    }

    @Override
    public void onRefresh() {

        /* 默认下拉刷新实时数据 */
        useCache = false;
        // Resetting to page 0 makes onSuccess replace the list instead of appending to it.
        pagenum = 0;
        loadData(useCache);
        // Re-enabled because an earlier run may have disabled it after reaching the last page.
        xlv_photoalbum.setPullLoadEnable(true);

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; onFailure steps it back if the request fails.
        pagenum++;
        loadData(useCache);
    }


}
