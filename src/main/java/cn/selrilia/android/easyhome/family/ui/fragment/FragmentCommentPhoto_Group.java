/*
 * Shows one group post (a "topic") in detail and lets the user give or withdraw a flower on it.
 * The fragment reads the topic id from its arguments once the activity exists, fetches the topic,
 * and only then reveals the layout and binds avatar, name, time, text, counters and the photo
 * grid. Flower taps send a POST or DELETE, and the local item, icon and counter are updated from
 * the reply. EventBus links it to other screens: it posts flower changes tagged 819 and listens
 * for comment-count updates carrying that same tag.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.manager.WinMan;
import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;
import cc.zuv.android.wspace.widget.ui.extextview.MoreTextView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.FragmentCommentPhoto_GroupAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventGroupCommentFlower;
import cn.selrilia.android.easyhome.family.event.EnventSendCommentCount;
import cn.selrilia.android.easyhome.family.persist.CommentPohto;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.ui.activity.ClassRingImagesViewerActivity;
import cn.selrilia.android.easyhome.family.util.DateUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 图像列表
 */
public class FragmentCommentPhoto_Group extends UBaseFragment {

    private final static Logger logger = LoggerFactory.getLogger(FragmentGroupPublic.class);
    private MyKidApplication m_application;
    private SmartClient m_smartclient;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private FragmentCommentPhoto_GroupAdapter adapter;
    private MultipleLinesGridView gv_commentphoto_photos;
    private TextView tv_commentphoto_sharesname;
    private TextView tv_commentphoto_sendtime;
    private MoreTextView tv_commentphoto_groupInfo;
    private TextView tv_commentphoto_greatcout;
    private TextView tv_commentphoto_commentscount;
    private PorterShapeImageView img_commentphoto_headportrait;
    private GroupShareItem groupShareItem;
    private long topicid;//本条说说的topicid
    private boolean isopen;//是否界面直接过来查看

    /**
     * Becomes true the first time the eighth grid cell is tapped on a post with more than eight
     * photos, so that tap expands the grid only once.
     */
    private boolean releaseState = false;
    private boolean greatState = false;//点赞或者取消点赞是否出于对应操作状态
    private LinearLayout ll_grouppublic;//控件总体显示

    /**
     * Registering here and unregistering in onDestroy keeps the subscription alive for the
     * fragment's whole life, so onEventMainThread can update the comment count.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //注册事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets up the application reference and HTTP client before onActivityCreated calls loadData,
     * which depends on both.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.item_grouplayout_grouppublic, container, false);
        m_application = (MyKidApplication) getActivity().getApplication();
        m_smartclient = new SmartClient(m_application);
        initView(rootview);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获得外界传进来的值
        getParentDatats();
        //请求数据
        loadData();
    }

    /**
     * The fragment must be created with an arguments Bundle holding "topicid"; without arguments,
     * getArguments() returns null and the first read throws.
     */
    private void getParentDatats() {
        Bundle bundle = this.getArguments();
        topicid = bundle.getLong("topicid");
		// A missing "isopen" key means false; the flag is only passed on to the photo adapter.
		isopen = bundle.getBoolean("isopen", false);
    }

    /**
     * Builds the topic URL from the user's last group id and topicid, so getParentDatats must run
     * first or topicid is still 0.
     */
    private void loadData() {
        long grupId = m_application.getUser_2().getLastGroupId();
        String url = m_application.getApisServerURL() + "/coc/groups/" + grupId + "/topics/" + topicid;
        // An empty placeholder is assigned until the reply arrives; no listeners exist yet, so
        // nothing reads it before showUI.
        groupShareItem = new GroupShareItem();
        m_smartclient.get(url, new SmartCallback<CommentPohto>() {
            @Override
            public void onFailure(int code, String message) {
                logger.error("GroupShare failure : " + code + "," + message);
                // Codes 1006 and 4 are routed to tokenInvalid(); any other failure is only logged
                // and the layout stays hidden.
                if (code == 1006 || code == 4) {
                    tokenInvalid();
                }
            }

            @Override
            public void onSuccess(int code, CommentPohto response) {
                // A reply without data leaves the view hidden, since showUI is the only place that
                // makes it visible.
                if (response.getData() != null) {
                    groupShareItem = response.getData();
                    showUI();
                }
            }

        }, CommentPohto.class);
    }

    private void initView(View rootview) {
        ll_grouppublic = (LinearLayout) rootview.findViewById(R.id.ll_grouppublic);
        // Hidden until loadData succeeds, so an empty or failed load never shows blank fields.
        ll_grouppublic.setVisibility(View.GONE);
        img_commentphoto_headportrait = (PorterShapeImageView) rootview.findViewById(R.id.img_headportrait_public);
        tv_commentphoto_sharesname = (TextView) rootview.findViewById(R.id.tv_sharersNmae_public);

        tv_commentphoto_sendtime = (TextView) rootview.findViewById(R.id.tv_sendtime_public);
        tv_commentphoto_groupInfo = (MoreTextView) rootview.findViewById(R.id.more_text_view);

        tv_commentphoto_greatcout = (TextView) rootview.findViewById(R.id.tv_greatcout_public);
        tv_commentphoto_commentscount = (TextView) rootview.findViewById(R.id.tv_commentscount_public);
        gv_commentphoto_photos = (MultipleLinesGridView) rootview.findViewById(R.id.gv_images_public);
    }


    /**
     * Runs only after a successful load, and binds every widget from groupShareItem, including the
     * listeners that depend on its current state.
     */
    private void showUI() {
        ll_grouppublic.setVisibility(View.VISIBLE);
        // init ImageLoader
        imageLoader = ImageLoader.getInstance();
        // set options
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_logon_userlogo)
                .showImageForEmptyUri(R.drawable.ic_logon_userlogo).showImageOnFail(R.drawable.ic_logon_userlogo).cacheInMemory(true)
                .cacheOnDisk(true).build();

        String headfile = null;
        // A non-empty head file name becomes a server URL; otherwise a fixed drawable URI is
        // passed to the image loader.
        if (StringUtils.NotEmpty(groupShareItem.getHeadfile())) {
            headfile = m_application.getFileURL(groupShareItem.getHeadfile(), 1);
        } else {
            headfile = "drawable://2130837905";
        }
        // 设置头像
        imageLoader.displayImage(headfile, img_commentphoto_headportrait, options);

        tv_commentphoto_sharesname.setText(groupShareItem.getDisplayname());
        // 设置发送的时间
        tv_commentphoto_sendtime.setText(DateUtil.getDate(getActivity(), groupShareItem.getCreatetime()));
        // 设置内容
        tv_commentphoto_groupInfo.updateForRecyclerView(StringUtils.NotEmpty(groupShareItem.getContents()) ? groupShareItem.getContents() : "",
                new WinMan(getContext()).getDefaultWidth() - 30, 0);

        // Sets the initial icon from the server's hasmyflower flag before any tap can change it.
        changeFlowerStyle(groupShareItem.isHasmyflower());
        // 设置鲜花图片监听
        tv_commentphoto_greatcout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch is chosen from the local flag, which each successful request updates;
                // greatState blocks a second request while one is in flight.
                if (groupShareItem.isHasmyflower()) {// 取消鲜花
                    // A withdrawal needs a known flower id for the DELETE URL, so a flagged item
                    // with id 0 ignores the tap.
                    if (groupShareItem.getMyflowerid() != 0 && !greatState) {
                        greatState = true;
                        cancelFlower(topicid, groupShareItem.getMyflowerid());
                    }
                } else {// 鲜花样式
                    // Giving a flower requires that no flower id is recorded; if the flag and id
                    // disagree, the tap does nothing.
                    if (groupShareItem.getMyflowerid() == 0 && !greatState) {
                        greatState = true;
                        setFlower(topicid);
                    }
                }
            }
        });
        // 设置鲜花的个数
        tv_commentphoto_greatcout.setText(String.valueOf(groupShareItem.getFlowers()));

        // 设置评论的个数
        tv_commentphoto_commentscount.setText(String.valueOf(groupShareItem.getComments()));

        // The adapter gets the raw photo list; the click handler below checks it for null
        // separately.
        adapter = new FragmentCommentPhoto_GroupAdapter(getActivity(), groupShareItem.getPhotos(), m_application,isopen);
        gv_commentphoto_photos.setAdapter(adapter);

        //监听图像的选择时间
        gv_commentphoto_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With, say, 12 photos, the first tap at position 7 only switches the adapter into
                // its release state and redraws. Later taps at 7, taps at other cells, or any tap
                // when there are eight or fewer photos open the viewer.
                if (position == 7 && groupShareItem.getPhotos() != null && groupShareItem.getPhotos().size() > 8 && !releaseState) {
                    releaseState = true;
                    adapter.setReleaseState(true);
                    adapter.notifyDataSetChanged();
                } else {
                    // The viewer gets the whole item plus the tapped index so it can start at that
                    // photo.
                    Intent intent = new Intent();
                    intent.putExtra("groupShareItem", groupShareItem);
                    intent.putExtra("position", position);
                    intent.setClass(getActivity(), ClassRingImagesViewerActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    /**
     * 点赞
     *
     * @param topicid
     */
    private void setFlower(long topicid) {
        // POST with no body to the topic's flowers collection; the reply carries the new flower id
        // used later for withdrawal.
        String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers";
        m_smartclient.post(url, new SmartCallback<GroupFlowers>() {
            @Override
            public void onFailure(int code, String message) {
                logger.error("setFlower failure : " + code + "," + message);
                // Callbacks may arrive after the fragment has left its activity, so the toast
                // needs this check.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "点赞失败：" + message, Toast.LENGTH_SHORT).show();
                }
                // Clears the in-flight guard so the user can try again after a failure.
                greatState = false;
                if (code == 1006 || code == 4) {
                    tokenInvalid();
                }
            }

            @Override
            public void onSuccess(int code, GroupFlowers response) {
                // Only a reply with data updates state. For example, a count of 5 becomes 6 in
                // both the item and the label, and the returned flower id is stored for a later
                // DELETE.
                if (response.getData() != null) {
                    groupShareItem.setHasmyflower(true);
                    changeFlowerStyle(true);
                    // 点赞后加上点赞次数
                    long greatConut = groupShareItem.getFlowers();
                    groupShareItem.setFlowers(greatConut + 1);
                    tv_commentphoto_greatcout.setText(String.valueOf(greatConut + 1));
                    groupShareItem.setMyflowerid(response.getData().getFlowerid());
                    greatState = false;
                    // Tells other screens that a flower was added, using the same tag that
                    // onEventMainThread matches.
                    EventBus.getDefault().post(new EnventGroupCommentFlower(819,true));
                }
            }

        }, GroupFlowers.class);
    }

    /**
     * 取消点赞
     *
     * @param topicid
     * @param flowerid
     */
    private void cancelFlower(long topicid, long flowerid) {
        // The DELETE targets the specific flower id that was recorded when the flower was given or
        // loaded.
        String url = m_application.getApisServerURL() + "/coc/topics/" + topicid + "/flowers/" + flowerid;
        m_smartclient.delete(url, new SmartCallback<Result>() {
            @Override
            public void onFailure(int code, String message) {
                logger.error("GroupShare failure : " + code + "," + message);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "取消点赞失败：" + message, Toast.LENGTH_SHORT).show();
                }
                greatState = false;
                if (code == 1006 || code == 4) {
                    tokenInvalid();
                }
            }

            @Override
            public void onSuccess(int code, Result response) {
                // Reverses the local state without checking the reply body. For example, 6 drops
                // to 5, and the id resets to 0 so the next tap takes the give-flower branch.
                groupShareItem.setHasmyflower(false);
                changeFlowerStyle(false);
                // 取消点赞后减去点赞次数
                long greatConut = groupShareItem.getFlowers();
                groupShareItem.setFlowers(greatConut - 1);
                groupShareItem.setMyflowerid(0);
                tv_commentphoto_greatcout.setText(String.valueOf(greatConut - 1));
                greatState = false;
                // Tells other screens that the flower was withdrawn, using the same tag.
                EventBus.getDefault().post(new EnventGroupCommentFlower(819,false));
            }
        }, Result.class);

    }

    /**
     * 设置点赞样式
     *
     * @param flowerState
     */
    private void changeFlowerStyle(boolean flowerState) {
        Drawable drawable = null;
        // With no activity there are no resources to load, so the icon stays as it was.
        if (getActivity() != null) {
            int draebleId = flowerState ? R.drawable.icon_group_flower_checked : R.drawable.icon_group_flower_normal;
            drawable = getActivity().getResources().getDrawable(draebleId);
            // setCompoundDrawables draws with the drawable's own bounds, so without setting them
            // the icon would not appear; here they are set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_commentphoto_greatcout.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 监听评论更新数据
     *
     * @param commentCount
     */
    public void onEventMainThread(EnventSendCommentCount commentCount) {
        // Only events tagged 819 change the label; the count is taken from the event as given, not
        // added to the current value.
        if (commentCount.getObj() == 819) {
            tv_commentphoto_commentscount.setText(String.valueOf(commentCount.getCommentCount()));
        }
    }
}
