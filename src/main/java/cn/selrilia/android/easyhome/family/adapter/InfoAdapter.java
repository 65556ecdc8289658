/*
 * Builds the rows of an info feed in which each row is one kind of content, chosen by an integer
 * tag. The tags list sets how many rows there are and in what order. The sparse map supplies at
 * most one data object per tag. getView reads the tag at a position and passes the matching object
 * to proc_notices for notice-style rows or to proc_attend for the attendance row. Each row is
 * inflated fresh and filled from its data, or from placeholder text when the data is null. Click
 * handlers on the row open the notice history screen or the unread-notices screen.
 */
package cn.selrilia.android.easyhome.family.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.InfoNoticeItem;
import cn.selrilia.android.easyhome.family.response.NsmAttendCombined;
import cn.selrilia.android.easyhome.family.response.NsmUsersLastNotice;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesActivity;
import cn.selrilia.android.easyhome.family.ui.activity.InfoNoticesHistoryNewActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.StringUtil;

import com.lanratra.android.common.IConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoAdapter extends BaseAdapter implements IConfig,MyKidConfig {
    private static final Logger logger = LoggerFactory.getLogger(InfoAdapter.class);
    public static final int TAG_NOTICES = 1;
    public static final int TAG_CURRS = 2;
    public static final int TAG_RESPS = 3;
    public static final int TAG_EDU = 4;
    public static final int TAG_COURSEWARE = 5;
    public static final int TAG_ATTEND = 6;
    private SparseArray<Object> itemmap; // keyed by TAG_* value
    /**
     * Row order: each entry is a TAG_* value and produces one row, and getCount is its size. The
     * constructor keeps the caller's list reference, so changes made through either side affect
     * the same list.
     */
    private List<Integer> tags;
    private Context mContext;
    private MyKidApplication m_application;
    private LayoutInflater mInflater;

    /**
     * ImageLoader.getInstance returns a process-wide singleton, which must be initialised with a
     * configuration before displayImage is called.
     */
    private ImageLoader imageLoader;        //universalimageloader加载
    private DisplayImageOptions options_rep;
    private DisplayImageOptions options_edu;
    private DisplayImageOptions options_attend;

    public InfoAdapter(Context context, MyKidApplication application,List<Integer> tags,
                       SparseArray<Object> itemmap){
        mInflater = LayoutInflater.from(context);
        mContext = context;
        m_application = application;;
        this.tags = tags;
        this.itemmap = itemmap;

        imageLoader = ImageLoader.getInstance();
        // Each option set uses one drawable for loading, for an empty URI and for failure, and
        // caches images both in memory and on disk. options_attend is the set passed to
        // displayImage for the attendance photos.
        options_rep = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_rep_default)
                .showImageForEmptyUri(R.drawable.icon_rep_default)
                .showImageOnFail(R.drawable.icon_rep_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        options_edu = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_hp)
                .showImageForEmptyUri(R.drawable.icon_default_hp)
                .showImageOnFail(R.drawable.icon_default_hp)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        options_attend = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.em_empty_photo)
                .showImageForEmptyUri(R.drawable.em_empty_photo)
                .showImageOnFail(R.drawable.em_empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    public SparseArray<Object> getItemmap() {
        return itemmap;
    }

    public void setItemmap(SparseArray<Object> itemmap) {
        this.itemmap = itemmap;
    }

    public List<Integer> getTags() {
        return tags;
    }

    public void setTags(List<Integer> tags) {
        this.tags = tags;
    }

    /**
     * SparseArray.put replaces any earlier object stored under the same tag, so each tag holds at
     * most one row's data. A tag that is listed but has no item gets null from the map, and its
     * row shows the placeholder.
     */
    public void addItem(int tag, Object item){
        itemmap.put(tag, item);
    }


    /**
     * A tag added twice gives two rows that show the same map entry. After changing tags, call
     * notifyDataSetChanged so the list redraws.
     */
    public void addTag(int tag){
        tags.add(tag);
    }

    public void clearTags(){
        tags.clear();
    }

    @Override
    public int getCount() {
        // The count follows tags, not itemmap, so map entries whose tag is not listed are never
        // shown.
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return itemmap.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The tag at this position picks the builder. TAG_NOTICES, TAG_RESPS and TAG_EDU share
        // proc_notices, which receives the tag as its type, and TAG_ATTEND goes to proc_attend.
        int tag = tags.get(position);
        logger.info("tag="+tag);
        switch(tag){
            case TAG_NOTICES:
                // The object stored under a notice-style tag must be an
                // NsmUsersLastNotice.ResultItem, or the cast throws ClassCastException. Null
                // passes the cast and selects the placeholder branch.
                convertView = proc_notices(convertView, parent, TAG_NOTICES, (NsmUsersLastNotice.ResultItem)itemmap.get(tag));
                break;

            case TAG_ATTEND:
                // The object stored under TAG_ATTEND must be an NsmAttendCombined.Data for this
                // cast to succeed.
                convertView = proc_attend(convertView, parent,
                        (NsmAttendCombined.Data) itemmap.get(tag));
                break;
            case TAG_RESPS:
                convertView = proc_notices(convertView, parent, TAG_RESPS, (NsmUsersLastNotice.ResultItem)itemmap.get(tag));
                break;

            case TAG_EDU:
                convertView = proc_notices(convertView, parent, TAG_EDU, (NsmUsersLastNotice.ResultItem)itemmap.get(tag));
                break;

        }

        return convertView;
    }


    // 公告、菜谱、成长任务
    private View proc_notices(View view, ViewGroup parent, final int type, final NsmUsersLastNotice.ResultItem resultItem) {
        // A fresh row is inflated on every call, so every widget starts from the layout defaults
        // and nothing set for another row carries over.
        final View view1 = mInflater.inflate(R.layout.fragment_layout_inform_item_notices, parent, false);
        // The plain tag records the row kind. The notice built further down is stored under a
        // separate keyed tag, so the two do not overwrite each other.
        view1.setTag(type);

        final TextView tv_notice_title = (TextView) view1.findViewById(R.id.tv_info_title);
        final RelativeLayout rl_info_item_left = (RelativeLayout) view1.findViewById(R.id.rl_info_item_left);
        final RelativeLayout rl_info_item_content = (RelativeLayout) view1.findViewById(R.id.rl_info_item_content);
        final TextView tv_title_time = (TextView) view1.findViewById(R.id.tv_info_time);
        final ImageView iv_title_icon = (ImageView) view1.findViewById(R.id.iv_title_icon);
        final TextView tv_title_ch = (TextView) view1.findViewById(R.id.tv_title_ch);
        final TextView tv_title_info = (TextView) view1.findViewById(R.id.tv_title_info);

        // Tapping the left area opens the history screen. The captured type maps to the
        // "noticetype" extra: for example, TAG_RESPS sends "cookbook", and any unlisted type falls
        // back to "normal".
        rl_info_item_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notices_history = new Intent(mContext, InfoNoticesHistoryNewActivity.class);
                switch (type) {
                    case TAG_NOTICES:
                        notices_history.putExtra("noticetype", "normal");
                        break;
                    case TAG_RESPS:
                        notices_history.putExtra("noticetype", "cookbook");
                        break;
                    case TAG_EDU:
                        notices_history.putExtra("noticetype", "game");
                        break;
                    case TAG_COURSEWARE:
                        notices_history.putExtra("noticetype", "courseware");
                        break;
                    case TAG_ATTEND:
                        notices_history.putExtra("noticetype", "attendance");
                        break;
                    default:
                        notices_history.putExtra("noticetype", "normal");
                        break;
                }

                mContext.startActivity(notices_history);
            }
        });

        // Only the recipe and growth-task rows restyle the left area. The notices row keeps the
        // background, icon and title from the layout.
        if (type == TAG_RESPS) {
            rl_info_item_left.setBackgroundResource(R.drawable.shape_info_corner_bg_reps);
            iv_title_icon.setImageResource(R.mipmap.icon_menu);
            tv_title_ch.setText(R.string.info_title_recipes_ch);
        } else if (type == TAG_EDU) {
            rl_info_item_left.setBackgroundResource(R.drawable.shape_info_corner_bg_edu);
            iv_title_icon.setImageResource(R.mipmap.icon_edu);
            tv_title_ch.setText(R.string.info_title_edu_ch);
        }

        // With no data, the content block is hidden and a per-type "nothing yet" message is shown,
        // dated today in MM月dd日 form.
        if (resultItem == null) {
            rl_info_item_content.setVisibility(View.GONE);
            tv_title_info.setVisibility(View.VISIBLE);
            tv_title_time.setText(DateUtil.formateDate(System.currentTimeMillis(), "MM月dd日"));
            switch (type) {
                case TAG_NOTICES:
                    tv_title_info.setText("暂无公告信息");
                    break;
                case TAG_RESPS:
                    tv_title_info.setText("暂无菜谱信息");
                    break;
                case TAG_EDU:
                    tv_title_info.setText("暂无成长任务");
                    break;
                default:
                    tv_title_info.setText("暂无公告信息");
                    break;
            }
        }else{
            final RelativeLayout rl_unread = (RelativeLayout) view1.findViewById(R.id.rl_unread);
            final TextView iv_info_tip_icon = (TextView) view1.findViewById(R.id.iv_info_tip_icon);
            final TextView tv_info_noread_tips = (TextView) view1.findViewById(R.id.tv_info_noread_tips);

            // Only the notices row counts unread pushes: pushed notices are stored as type 0, and
            // the unread area opens their list.
            int unreadNum = 0;
            if (type != TAG_NOTICES)
                unreadNum = 0;
            else
                unreadNum = m_application.getCacheInformUnread(0);

            logger.info("unreadNum="+unreadNum);
            // The badge shows the count and the unread area is enabled only when there is
            // something unread. While the area is disabled, the click listener attached below does
            // not fire.
            if (unreadNum > 0) {
                iv_info_tip_icon.setVisibility(View.VISIBLE);
                tv_info_noread_tips.setVisibility(View.VISIBLE);
                iv_info_tip_icon.setText(String.valueOf(unreadNum));
                rl_unread.setEnabled(true);
            }
            else
                rl_unread.setEnabled(false);
            rl_unread.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, InfoNoticesActivity.class));
                }
            });


            ImageView iv_notice_image = (ImageView) view1.findViewById(R.id.iv_notice_image);
            final TextView tv_notice_summary = (TextView) view1.findViewById(R.id.tv_info_summary);
            if (resultItem != null) {
                final String format = resultItem.getFormat(); // markdown
                String contents = resultItem.getContents();
                //加载图片
                if (resultItem.getPhotos() != null && resultItem.getPhotos().size() > 0){

                    // Only the first photo is shown, and only when its filename is non-empty.
                    // Otherwise the image view keeps the visibility set in the layout.
                    String filename = resultItem.getPhotos().get(0).getFilename();
                    if(!StringUtil.isNullOrEmpty(filename)){
                        iv_notice_image.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(m_application.getFileURL(filename, 1), iv_notice_image);
                    }

                }



                // Markdown bodies are not rendered. The summary shows an upgrade notice instead,
                // which says the format is not supported. The comparison ignores case.
                if ("markdown".equalsIgnoreCase(format)) {
                    contents = "不支持此格式，请升级客户端";
                }
                // The time label shows the creation date and replaces the placeholder date used
                // for empty rows.
                tv_title_time.setText(DateUtil.formatDateMD(resultItem.getCreatetime()));
                tv_notice_title.setText(resultItem.getTitle());
                tv_notice_summary.setText(contents);
                // The raw contents go into both the content field and the summary field, so the
                // stored item keeps the original text even when markdown was replaced on screen.
                InfoNoticeItem notice = new InfoNoticeItem(
                        resultItem.getNoticeid(),           //公告ID
                        resultItem.getTitle(),				//主题
                        resultItem.getSenderdisplayname(),  //发送人显示名
                        resultItem.getContents(),			//内容
                        resultItem.getContents(),			//摘要
                        resultItem.getPhotos(),				//图片
                        resultItem.isIsread(),				//是否已经阅读
                        resultItem.getCreatetime(),		    //创建时间
                        resultItem.getFormat());			//类型
                // The notice is attached under the tv_info_summary id key, so code holding the row
                // view can read it back with getTag(R.id.tv_info_summary).
                view1.setTag(R.id.tv_info_summary, notice);

            }

        }


        return view1;

    }

    // notice_attend
    private View proc_attend(View view, ViewGroup parent, NsmAttendCombined.Data data) {
        // Like proc_notices, this inflates a new row every time. The enter and leave blocks are
        // only made visible below when their flags are set.
        View view1 = mInflater.inflate(R.layout.fragment_layout_inform_item_attend, parent, false);
        view1.setTag(TAG_ATTEND);
        String today_format = "MM月dd日";
        String enter_format = "HH时mm分";
        String leave_format = "HH时mm分";
        LinearLayout ll_info_item_enter = (LinearLayout) view1.findViewById(R.id.ll_info_item_enter);
        LinearLayout ll_info_item_leave = (LinearLayout) view1.findViewById(R.id.ll_info_item_leave);
        TextView tv_info_time = (TextView) view1.findViewById(R.id.tv_info_time);
        TextView tv_info_item_enter = (TextView) view1.findViewById(R.id.tv_info_item_enter);
        ImageView iv_info_item_enter = (ImageView) view1.findViewById(R.id.iv_info_item_enter);
        TextView tv_info_item_leave = (TextView) view1.findViewById(R.id.tv_info_item_leave);
        ImageView iv_info_item_leave = (ImageView) view1.findViewById(R.id.iv_info_item_leave);
        TextView tv_info_item_info = (TextView) view1.findViewById(R.id.tv_info_item_info);

        // Null data shows the same "no attendance notice" placeholder, dated today, as the case
        // further down where no flag is set.
        if (data != null) {
            tv_info_item_info.setVisibility(View.GONE);
            // The server date is shown first. The on-leave branch and the no-flag branch later
            // replace it with today's date.
            tv_info_time.setText(data.getDate());
            String icon1;
            String icon2;
            // For an entry, the enter time is shown as HH时mm分. A photo is loaded only when the
            // photo list is non-empty.
            if (data.isIsenter()) {
                ll_info_item_enter.setVisibility(View.VISIBLE);
                tv_info_item_enter.setText(DateUtil.formateDate(data.getEntertime(), enter_format));
                ArrayList<String> enterPhotos = data.getEnterphotos();

                //加载图片
                logger.info("[enterPhotos]:"+(enterPhotos == null ? 0 : enterPhotos.size()));
                if(enterPhotos != null && enterPhotos.size() > 0) {
                    if(!StringUtil.isNullOrEmpty(enterPhotos.get(0))){
                        icon1 =  m_application.getFileURL(enterPhotos.get(0), 1);
                    }else{
                        icon1 = "drawable://2130837877";
                    }
                    logger.info("[icon1]:"+icon1);
                    logger.info("[leavePhotos.get(0)]:"+enterPhotos.get(0));
                    // options_attend shows the empty-photo drawable while the image loads and if
                    // loading fails.
                    imageLoader.displayImage(icon1, iv_info_item_enter, options_attend);
                }
            }

            // The leave block mirrors the enter block and uses the leave time and leave photos.
            if (data.isIsleave()) {
                ll_info_item_leave.setVisibility(View.VISIBLE);
                tv_info_item_leave.setText(DateUtil.formateDate(data.getLeavetime(), leave_format));
                ArrayList<String> leavePhotos = data.getLeavephotos();
                //加载图片
                logger.info("[leavePhotos]:"+(leavePhotos == null ? 0 : leavePhotos.size()));
                if(leavePhotos != null && leavePhotos.size() > 0) {
                    if(!StringUtil.isNullOrEmpty(leavePhotos.get(0))){
                        icon2 =  m_application.getFileURL(leavePhotos.get(0), 1);
                    }else{
                        icon2 = "drawable://2130837877";
                    }
                    logger.info("[icon2]:"+icon2);
                    logger.info("[leavePhotos.get(0)]:"+leavePhotos.get(0));
                    imageLoader.displayImage(icon2, iv_info_item_leave, options_attend);
                }
            }

            // This check runs after the enter and leave blocks, so a day off wins. For example,
            // isenter=true with isonleave=true hides the enter row that was just shown and
            // displays "your child is on leave today".
            if (data.isIsonleave()) {
                tv_info_time.setText(DateUtil.formateDate(System.currentTimeMillis(), today_format));
                ll_info_item_enter.setVisibility(View.GONE);
                ll_info_item_leave.setVisibility(View.GONE);
                tv_info_item_info.setVisibility(View.VISIBLE);
                tv_info_item_info.setText("您的孩子今天已请假");
            }

            // When none of the three flags is set, nothing above changed the row, so the
            // placeholder text and today's date are shown.
            if (!(data.isIsenter() || data.isIsleave() || data.isIsonleave())) {
                tv_info_time.setText(DateUtil.formateDate(System.currentTimeMillis(), today_format));
                ll_info_item_enter.setVisibility(View.GONE);
                ll_info_item_leave.setVisibility(View.GONE);
                tv_info_item_info.setVisibility(View.VISIBLE);
                tv_info_item_info.setText("暂无考勤通知");
            }

        } else {
            tv_info_time.setText(DateUtil.formateDate(System.currentTimeMillis(), today_format));
            ll_info_item_enter.setVisibility(View.GONE);
            ll_info_item_leave.setVisibility(View.GONE);
            tv_info_item_info.setVisibility(View.VISIBLE);
            tv_info_item_info.setText("暂无考勤通知");
        }

        return view1;

    }
}
