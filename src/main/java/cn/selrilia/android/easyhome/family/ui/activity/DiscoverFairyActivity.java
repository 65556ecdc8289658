/*
 * Lists fairy-tale story series in a list that supports pull-to-refresh and pull-to-load-more,
 * under a poster carousel that plays automatically. rend builds the list adapter and fires two
 * independent GET requests. The posters fill the ImageIndicatorView and open WebViewer when
 * tapped; the series arrive in pages of DEAFULT_PAGESIZE that are appended to the adapter. Each
 * series row embeds a grid of at most DEFAULT_MAX_GV_SIZE sub-series and a "more" link to the full
 * series. The Listener inner class handles the back button, the more links, grid taps and
 * XListView refresh and load-more, sharing currentPage and totalCount with loadStories to drive
 * paging.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.ui.ViewStack;
import cc.zuv.android.wspace.widget.imageindicator.AutoPlayManager;
import cc.zuv.android.wspace.widget.imageindicator.ImageIndicatorView;
import cc.zuv.android.wspace.widget.xlistview.XListView;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.response.NsmBookStories;
import cn.selrilia.android.easyhome.family.response.NsmBookStories.Series;
import cn.selrilia.android.easyhome.family.response.NsmBookStories.SubSeri;
import cn.selrilia.android.easyhome.family.response.StoryPostersLasest;
import cn.selrilia.android.easyhome.family.response.StoryPostersLasest.Item;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.adapter.ZuvAdapter;
import com.lanratra.android.common.ui.adapter.ZuvViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscoverFairyActivity extends UBaseActivity implements IConfig {
    private static final Logger logger = LoggerFactory.getLogger(DiscoverFairyActivity.class);

    /**
     * Shows the default story background while loading, for an empty URI and on failure, and
     * caches images in memory and on disk; only the sub-series grid cells use it.
     */
    private DisplayImageOptions options;

    private ImageIndicatorView indicate_view;
    private XListView lv_fairy;
    private TextView tv_nocontent;
    private List<Series> items;
    private ZuvAdapter<Series> adapter;

    private Listener listener = new Listener();
    /**
     * Sent as pagesize on every series request and used by onLoadMore as the full-page threshold.
     */
    private static final int DEAFULT_PAGESIZE = 10;
    /**
     * Maximum number of sub-series shown in one row's grid before the "more" link appears.
     */
    private static final int DEFAULT_MAX_GV_SIZE = 4;
    /**
     * Set to the size of the last page received, not a server total; onLoadMore treats a page
     * shorter than DEAFULT_PAGESIZE as the last one.
     */
    private int totalCount = 0;
    /**
     * Page number sent as pagenum, starting at 0; onLoadMore advances it, a failed request rolls
     * it back and onRefresh resets it.
     */
    private int currentPage = 0;

    private MyKidApplication m_application;
    private SmartClient m_smartclient;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        init(R.layout.activity_discover_fairy_series);
        m_application = (MyKidApplication) getApplication();
        // One client per activity serves both the poster request and the series requests.
        m_smartclient = new SmartClient(m_application);
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_story_default)
                .showImageForEmptyUri(R.drawable.bg_story_default).showImageOnFail(R.drawable.bg_story_default).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public void bind() {
        lv_fairy.setXListViewListener(listener);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void find() {
        indicate_view = (ImageIndicatorView) findViewById(R.id.indicate_view);
        lv_fairy = (XListView) this.findViewById(R.id.lv_fairy);
        // Both pull gestures are enabled; Listener.onRefresh and onLoadMore handle them.
        lv_fairy.setPullLoadEnable(true);
        lv_fairy.setPullRefreshEnable(true);
        tv_nocontent = (TextView) this.findViewById(R.id.tv_nocontent);
    }

    @Override
    public void post() {
    }

    @Override
    public void rend() {
        this.showTitleBar(true);
        this.setLeftImage(R.drawable.ic_main_title_back, listener);
        this.setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
        this.setCenterTitle(R.string.discover_fairy_story);

        items = new ArrayList<Series>();
        // Rows for a null series or a series with no sub-series bind nothing.
        adapter = new ZuvAdapter<Series>(this, items, R.layout.activity_discover_fairy_series_item) {

            @Override
            public void convert(ZuvViewHolder holder, final Series item, int position) {
                if (item != null && item.getSubseries() != null && !item.getSubseries().isEmpty()) {
                    holder.setText(R.id.tv_seri, item.getSeriesname());
                    View view_more = holder.getView(R.id.tv_seri_more);
                    // The tag carries the series, so the shared listener's onClick can open that
                    // series' full list.
                    view_more.setTag(item);
                    view_more.setOnClickListener(listener);
                    List<SubSeri> list = item.getSubseries();
                    // Example: 6 sub-series show the first 4 in the grid with "more" visible; 3
                    // sub-series show all three with "more" hidden.
                    if (list.size() > DEFAULT_MAX_GV_SIZE) {
                        list = list.subList(0, DEFAULT_MAX_GV_SIZE);
                        view_more.setVisibility(View.VISIBLE);
                    } else {
                        view_more.setVisibility(View.GONE);
                    }
                    // A new grid adapter is built each time a row is bound, over the possibly
                    // shortened list.
                    ZuvAdapter<SubSeri> gv_adapter = new ZuvAdapter<SubSeri>(DiscoverFairyActivity.this, list, R.layout.activity_discover_fairy_series_sub_item) {
                        @Override
                        public void convert(ZuvViewHolder helper, SubSeri item, int position) {
                            // An empty thumbnail name falls back to a fixed drawable URI instead
                            // of a server file URL.
                            helper.setImageResource(R.id.iv_cover,
                                    !StringUtil.isNullOrEmpty(item.getThumbfile()) ? m_application.getFileURL(item.getThumbfile(), 0) : "drawable://2130837650",
                                    options);
                            helper.setText(R.id.tv_sub_seri_title, item.getSubseriesname());
                            helper.setText(R.id.tv_sub_seri_episode_num, "共" + item.getWarecnt() + "集");
                        }
                    };
                    // Grid taps reach Listener.onItemClick, which reads the tapped SubSeri from
                    // the grid's own adapter.
                    holder.setViewOnItemClickListener(R.id.gv_sub_series, listener);
                    holder.setGridViewAdapter(R.id.gv_sub_series, gv_adapter);
                }
            }
        };
        lv_fairy.setAdapter(adapter);
        // The posters and the first series page are requested together, and neither request waits
        // for the other.
        loadPosters();
        loadStories(currentPage);
    }

    private void loadPosters() {
        String url = m_application.getApisServerURL() + "/book/storys/posters/latest";
        m_smartclient.get(url, new SmartCallback<StoryPostersLasest>() {
            @Override
            public void onSuccess(int statusCode, StoryPostersLasest result) {
                // A null result, missing data or an empty poster list hides the carousel.
                if (result != null && result.getData() != null && result.getData().getPosters() != null && !result.getData().getPosters().isEmpty()) {
                    final List<Item> list = result.getData().getPosters();
                    for (Item item : list) {
                        String photofile = item.getPhotofile();
                        String photourl = m_application.getFileURL(photofile);
                        logger.info("file=" + photofile + ",url=" + photourl);
                        ImageView content = new ImageView(ViewStack.instance().currentActivity());
                        content.setScaleType(ScaleType.FIT_XY);
                        // A view is added for every poster even when its photo name is empty, so
                        // carousel positions stay aligned with list indices for the click handler
                        // below.
                        if (!StringUtil.isNullOrEmpty(photofile)) ImageLoader.getInstance().displayImage(photourl, content);
                        indicate_view.addViewItem(content);
                    }
                    indicate_view.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                        @Override
                        public void OnItemClick(View view, int position) {
                            Item item = list.get(position);
                            if (item != null) {
                                String title = item.getTitle();
                                String weburl = item.getWeburl();
                                Intent intent = new Intent(DiscoverFairyActivity.this, WebViewer.class);
                                intent.putExtra("WEBVIEW.TITLE", title);
                                intent.putExtra("WEBVIEW.URL", weburl);
                                startActivity(intent);
                            }
                        }
                    });
                    indicate_view.setVisibility(View.VISIBLE);
                    indicate_view.show();
                    AutoPlayManager autoBrocastManager = new AutoPlayManager(indicate_view);
                    autoBrocastManager.setBroadcastEnable(true);
                    autoBrocastManager.setBroadCastTimes(5);// 循环次数
                    autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);// 播放间隔
                    autoBrocastManager.loop();// 开始轮播
                } else {
                    indicate_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                logger.error("failure : " + statusCode + "," + message);
                // Either of these status codes is handled by tokenInvalid.
                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }
        }, StoryPostersLasest.class, false);
    }

    private void loadStories(final int pagenum) {
        // Each request shows the progress indicator, and both callbacks cancel it.
        UIProgressUtil.showProgress(this, true);
        String url = m_application.getApisServerURL() + "/book/storys/series";
        SmartParams params = new SmartParams();
        params.put("pagenum", pagenum);
        params.put("pagesize", DEAFULT_PAGESIZE);
        m_smartclient.get(url, params, new SmartCallback<NsmBookStories>() {
            @Override
            public void onFailure(int statusCode, String message) {
                UIProgressUtil.cancelProgress();
                lv_fairy.stopLoadMore();
                lv_fairy.stopRefresh();
                // A failed page is requested again by the next load-more.
                if (pagenum > 0 && currentPage == pagenum) {
                    // Example: load-more raises currentPage to 2 and page 2 fails, so currentPage
                    // returns to 1 and the next load-more asks for page 2 again. A refresh during
                    // the request resets currentPage to 0, the equality check fails, and the reset
                    // is kept.
                    currentPage = pagenum - 1;
                }
                // A failure while no rows are loaded hides the list and shows the empty-content
                // view.
                if (adapter.getCount() == 0) {
                    tv_nocontent.setVisibility(View.VISIBLE);
                    lv_fairy.setVisibility(View.GONE);
                }
                if (statusCode == 1006 || statusCode == 4) {
                    tokenInvalid();
                }
            }

            @Override
            public void onSuccess(int statusCode, NsmBookStories result) {
                UIProgressUtil.cancelProgress();
                lv_fairy.stopLoadMore();
                lv_fairy.stopRefresh();
                if (result != null && result.getData() != null && result.getData().getStoryseries() != null && !result.getData().getStoryseries().isEmpty()) {
                    tv_nocontent.setVisibility(View.GONE);
                    lv_fairy.setVisibility(View.VISIBLE);
                    List<Series> seriesList = result.getData().getStoryseries();
                    // Example: a full page of 10 leaves totalCount at 10, so onLoadMore still
                    // requests the next page; a shorter page ends paging.
                    totalCount = seriesList.size();
                    for (Series series : seriesList) {
                        adapter.add(series);
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls to the first row of the page just appended; with 10 rows already
                    // shown and 10 new ones, the count is 20 and row 10 is selected.
                    if (adapter.getCount() > 0) lv_fairy.setSelection(adapter.getCount() - seriesList.size());
                    lv_fairy.stopLoadMore();
                    lv_fairy.stopRefresh();
                } else {
                    // An empty page ends paging; it hides the list only when no rows are loaded.
                    totalCount = 0;
                    if (adapter.getCount() == 0) {
                        tv_nocontent.setVisibility(View.VISIBLE);
                        lv_fairy.setVisibility(View.GONE);
                    }
                }
            }
        }, NsmBookStories.class);
    }

    private class Listener implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {
        @Override
        public void onClick(View view) {
            // The title-bar image and the text both go back by finishing the activity.
            switch (view.getId()) {
                case R.id.main_title_bar_left_btn:
                case R.id.main_title_bar_left_txt:
                    finish();
                    break;
                case R.id.tv_seri_more:
                    Object obj = view.getTag();
                    if (obj != null) {
                        Series series = (Series) obj;
                        proc_show_more(series);
                    } else {
                        Toast.makeText(ViewStack.instance().currentActivity(), "查看的系列不存在", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // parent is a sub-series grid, so its items are SubSeri objects.
            Object obj = parent.getItemAtPosition(position);
            if (obj != null) {
                SubSeri subSeri = (SubSeri) obj;
                Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverFairySeriPlayerActivity.class);
                intent.putExtra("subseriesid", subSeri.getSubseriesid());
                startActivity(intent);
            }
        }

        @Override
        public void onLoadMore() {
            // Stops paging once the last page held fewer than DEAFULT_PAGESIZE items; otherwise it
            // advances currentPage before requesting the next page.
            if (totalCount < DEAFULT_PAGESIZE) {
                Toast.makeText(ViewStack.instance().currentActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
                lv_fairy.stopLoadMore();
                lv_fairy.stopRefresh();
            } else {
                // The pre-increment moves currentPage before the request; if the request fails,
                // loadStories rolls it back.
                loadStories(++currentPage);
            }
        }

        @Override
        public void onRefresh() {
            lv_fairy.setRefreshTime(DateUtil.formateDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // The rows are cleared before page 0 is reloaded, so if that request fails the
            // no-content view is shown.
            adapter.clear();
            currentPage = 0;
            loadStories(currentPage);
        }
    }

    private void proc_show_more(Series series) {
        // A series id of zero or less is treated as a missing series.
        if (series.getSeriesid() <= 0) {
            Toast.makeText(this, "当前查看的系列不存在", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(ViewStack.instance().currentActivity(), DiscoverFairySubSeriesActivity.class);
            intent.putExtra("seriesid", series.getSeriesid());
            // An empty series name is replaced with a default title for the next screen.
            intent.putExtra("seriname", (StringUtil.isNullOrEmpty(series.getSeriesname()) ? "童话故事" : series.getSeriesname()));
            startActivity(intent);
        }
    }
}
