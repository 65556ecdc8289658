/*
 * Shows the photos of one shared class-ring post in a swipeable full-screen pager and lets the
 * user like, unlike, favorite, unfavorite, comment on or save the photo on screen. The post and
 * starting index come from the launching intent. rend builds an empty adapter and then fills it
 * with file URLs, so showUI must run before getIntentDatas. On resume and on every page change,
 * the photo's details are fetched into spinfo. The bottom-bar handlers read spinfo, and after each
 * successful request they update it in place. photoid, the id of the photo on screen, is the key
 * every request URL is built from.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.adapter.ImageBrowserAdapter;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
import cn.selrilia.android.easyhome.family.persist.GroupImageItem;
import cn.selrilia.android.easyhome.family.persist.GroupShareItem;
import cn.selrilia.android.easyhome.family.persist.GroupSinglePhoto;
import cn.selrilia.android.easyhome.family.persist.GroupSinglePhotoFavorites;
import cn.selrilia.android.easyhome.family.persist.GroupSinglePhotoInformation;
import cn.selrilia.android.easyhome.family.util.ToastUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as the adapter's ImageBrowserListener: onIPZClick toggles the title and bottom
 * bars, and onILClick opens the save dialog.
 */
public class ClassRingImagesViewerActivity extends UBaseFragemtActivity implements ImageBrowserAdapter.ImageBrowserListener {

    private static final Logger logger = LoggerFactory.getLogger(ClassRingImagesViewerActivity.class);

    private MyKidApplication m_application;
    private SmartClient m_smartclient;

    private ViewPager vp_imageviewer;
    private TextView tv_back_transparenttitle;
    private TextView tv_center_transparenttitle;
    private TextView tv_save_transparenttitle;

    private TextView tv_transparentbottom_flower;
    private TextView tv_transparentbottom_comment;
    private TextView tv_transparentbottom_favorites;
    private TextView tv_transparentbottom_share;

    /**
     * Items of the shared post in pager order, so a page index picks its entry here directly.
     */
    private List<GroupImageItem> photos;

    private Context context = this;
    /**
     * Details of the photo on screen. Each fetch replaces it with a blank instance first, and it
     * is edited locally after like and favorite requests succeed, so the bottom bar stays in step
     * without another fetch.
     */
    private GroupSinglePhotoInformation spinfo;
    private GroupShareItem groupShareItem;
    private RelativeLayout rl_title_viewer;
    private RelativeLayout rl_bottom_viewer;


    /**
     * No method here assigns it, so it keeps 0 and the check in displaysCollectionBox passes.
     */
    private int viewerType = 0;
    /**
     * Id of the photo on screen: set from the starting index and again on every page change, then
     * used in each request URL.
     */
    private long photoid = 0;

    private ImageBrowserAdapter adapter;
    /**
     * Total number of photos, shown as the denominator of the title counter.
     */
    private int count = 0;
    /**
     * 1-based index of the shown photo, used as the numerator of the title counter.
     */
    private int page = 0;

    private int position = 0;  //当前显示的图片的位置

    /**
     * False while the bars are visible; onIPZClick flips it after each toggle.
     */
    private boolean showstate = false;

    /**
     * True while a like or unlike request is outstanding. The flower click branch ignores taps
     * while it is set, and the request callbacks clear it.
     */
    private boolean greatState = false;

    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);

        // Locks the screen to portrait before the layout is inflated.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init(R.layout.activity_classringimagesviewer);

        m_application = (MyKidApplication) getApplication();
        // One client is shared by every request this screen sends.
        m_smartclient = new SmartClient(m_application);
    }


    @Override
    public void find() {
        vp_imageviewer = (ViewPager) findViewById(R.id.vp_imageviewer);
        tv_back_transparenttitle = (TextView) findViewById(R.id.tv_back_transparenttitle);
        tv_center_transparenttitle = (TextView) findViewById(R.id.tv_center_transparenttitle);
        tv_save_transparenttitle = (TextView) findViewById(R.id.tv_save_transparenttitle);
        tv_transparentbottom_flower = (TextView) findViewById(R.id.tv_transparentbottom_flower);
        tv_transparentbottom_comment = (TextView) findViewById(R.id.tv_transparentbottom_comment);
        tv_transparentbottom_favorites = (TextView) findViewById(R.id.tv_transparentbottom_favorites);
        tv_transparentbottom_share =  (TextView) findViewById(R.id.tv_transparentbottom_share);

        // The share button starts hidden, though bind still attaches the click listener to it.
        tv_transparentbottom_share.setVisibility(View.GONE);

        rl_title_viewer = (RelativeLayout) findViewById(R.id.rl_title_viewer);
        rl_bottom_viewer = (RelativeLayout) findViewById(R.id.rl_bottom_viewer);

    }

    @Override
    public void bind() {
        tv_back_transparenttitle.setOnClickListener(listener);
        tv_save_transparenttitle.setOnClickListener(listener);
        tv_transparentbottom_flower.setOnClickListener(listener);
        tv_transparentbottom_comment.setOnClickListener(listener);
        tv_transparentbottom_share.setOnClickListener(listener);
        tv_transparentbottom_favorites.setOnClickListener(listener);

        vp_imageviewer.setOnPageChangeListener(onPageChangeListener);
    }

    @Override
    public void rend() {
        // Order matters: showUI creates the adapter that getIntentDatas then fills and positions.
        showUI();
        getIntentDatas();
    }

    @Override
    public void destroy() {

    }

    @Override
    public void post() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the current photo's details each time the screen comes back to the foreground,
        // for example after returning from the comment screen, so the counts match the server.
        UIProgressUtil.showProgress(context,false);
        getSinglePhotoInformation();
    }

    /**
     * 从intent中读取groupShareItem与position，加载图片列表并定位到当前图片
     */
    private void getIntentDatas() {
        Intent intent = getIntent();
            // The intent must carry a GroupShareItem under "groupShareItem"; the start index
            // defaults to 0 when absent.
            groupShareItem = (GroupShareItem) intent.getSerializableExtra("groupShareItem");
            position = intent.getIntExtra("position",0);

            photos = groupShareItem.getPhotos();
            List<String> images = new ArrayList<String>();
            // Sets photoid for the starting photo so the fetch in onResume asks about the right
            // one.
            photoid = photos.get(position).getPhotoid();
            for (GroupImageItem gii : photos){
                // The pager receives full URLs, each built by getFileURL from an item's filename.
                images.add(m_application.getFileURL(gii.getFilename()));
            }
            adapter.setImageList(images);
            adapter.notifyDataSetChanged();
            //根据传过来的position告诉viewpager具体显示的那张图片
            vp_imageviewer.setCurrentItem(position);
            count = images != null ? images.size() : 0;
            // Example: start index 2 in a post of 5 photos gives count 5 and page 3, so the title
            // reads "3/5".
            page = position == 0 && count == 0 ? 0 : position + 1;
            tv_center_transparenttitle.setText(page+"/"+count);

    }

    //初始化显示的布局
    public void showUI(){
        List<String> images = new ArrayList<String>();
        // Starts with an empty list; getIntentDatas later supplies the real URLs and triggers a
        // refresh.
        adapter = new ImageBrowserAdapter(this, images ,false);
        adapter.setImageBrowserListener(this);
        vp_imageviewer.setAdapter(adapter);
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //点赞
                case R.id.tv_transparentbottom_flower:
                    // Cancels only when spinfo says liked and holds a nonzero flower id, and adds
                    // only when it says not liked with id 0; any other combination does nothing.
                    // greatState is set before the request, so a second tap before the callback
                    // arrives is ignored.
                    if (spinfo != null && spinfo.isHasmyflower()) {
                        if (spinfo.getMyflowerid() !=0 && !greatState) {
                            greatState = true;
                            cancelFlower();
                        }
                    } else if (spinfo != null && !spinfo.isHasmyflower() && spinfo.getMyflowerid() == 0){
                        if(!greatState) {
                            greatState = true;
                            addFlower();
                        }
                    }

                    break;
                //评论
                case R.id.tv_transparentbottom_comment:
                    startActivityToClassRingCommentActivity();
                    break;
                //收藏
                case R.id.tv_transparentbottom_favorites:
                    // Chooses between removing and adding a favorite from spinfo's flag, which the
                    // success callbacks keep current.
                    if (spinfo != null && spinfo.isHasmyfavor()) {
                        cancelCollection();
                    } else if(spinfo != null && !spinfo.isHasmyfavor()){
                        //实现收藏
                        implementCollection();
                    }

                    break;
                //分享
                case R.id.tv_transparentbottom_share:
                    displaysShareBox();
                    break;

                //返回
                case R.id.tv_back_transparenttitle:
                        finish();
                        break;

                //弹出保存图片的对话框
                case R.id.tv_save_transparenttitle:
                    // spinfo is null only before the first fetch begins, because each fetch swaps
                    // in a blank instance rather than null.
                    if (spinfo == null) {
                        Toast.makeText(context,"获取图片信息失败",Toast.LENGTH_SHORT).show();
                    } else {
                        displaysCollectionBox();
                    }
                    break;

            }
        }
    };



    private ViewPager.OnPageChangeListener onPageChangeListener =  new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The parameter is the newly selected index. It shadows the field of the same name,
            // which keeps the starting index.
            photoid = photos.get(position).getPhotoid();
            //切换图片的时候显示进度条 ， 并且获取该图片的信息更新底部详情界面


            UIProgressUtil.showProgress(context,false);
            getSinglePhotoInformation();

            // Same formula as getIntentDatas; for example, selecting index 0 of 4 photos shows
            // "1/4".
            page = position == 0 && count == 0 ? 0 : position + 1;
            tv_center_transparenttitle.setText(page+"/"+count);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    private void getSinglePhotoInformation() {
        // The blank placeholder means taps made during loading act on empty details rather than on
        // the previous photo's.
        spinfo = new GroupSinglePhotoInformation();
        String url =  m_application.getApisServerURL() + "/coc/photos" + "/" + photoid;
        // Captures the id this request is for, so a response that arrives after the user has
        // swiped to another photo is dropped.
        final long requestPhotoid = photoid;
        m_smartclient.get(url,new SmartCallback<GroupSinglePhoto>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                logger.error("ImagesViewer failure : " + errorCode + "," + errorMessage);
                // Error codes 1006 and 4 are handed to tokenInvalid; all failures also close the
                // progress indicator and show a toast.
                if (errorCode == 1006 || errorCode == 4) {
                    tokenInvalid();
                }
                UIProgressUtil.cancelProgress();
                Toast.makeText(context,"获取照片信息失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, GroupSinglePhoto response) {

                if (response.getData() != null && requestPhotoid == photoid) {
                    spinfo = response.getData();
                    changeFlowerButtonStyle(spinfo.isHasmyflower());
                    tv_transparentbottom_flower.setText(String.valueOf(spinfo.getFlowerscnt()));
                    tv_transparentbottom_comment.setText(String.valueOf(spinfo.getCommentscnt()));
                    changeFavoritesButtonStyle(spinfo.isHasmyfavor());

                }
                // The progress indicator closes whether or not the response was applied.
                UIProgressUtil.cancelProgress();
            }

        },GroupSinglePhoto.class);

    }

    // 根据点赞的状态更新点赞图标的样式
    private void changeFlowerButtonStyle(boolean flowerState) {
        int imgid;
        // Pink heart when the user has liked the photo, hollow otherwise; used by the fetch and by
        // both like callbacks.
        if (flowerState) {
            imgid = R.drawable.icon_heart_pink;
        } else {
            imgid = R.drawable.icon_heart_hollow;
        }

       // setCompoundDrawables draws with the drawable's own bounds, so they are set to its minimum
       // size first.
       Drawable drawable = context.getResources().getDrawable(imgid);
        drawable.setBounds( 0 , 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //这个getMinimumWidth出来一个宽高而且不是0!
        tv_transparentbottom_flower.setCompoundDrawables(drawable, null, null, null); //设置图片在文本框的左边
    }

    // 根据收藏的状态更新收藏图标的样式
    private void changeFavoritesButtonStyle(boolean favoritesState) {
        int imgid;
        // Yellow icon when the photo is in the user's favorites, white otherwise.
        if (favoritesState) {
            imgid = R.drawable.icon_collection_yellow;
        } else {
            imgid = R.drawable.icon_collection_white;
        }
        Drawable drawable = context.getResources().getDrawable(imgid);
        drawable.setBounds( 0 , 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //这个getMinimumWidth出来一个宽高而且不是0!
        tv_transparentbottom_favorites.setCompoundDrawables(drawable, null, null, null); //设置图片在文本框的左边
    }

    private void addFlower() {

        // POSTs with no body to the photo's flowers collection; the response carries the new
        // flower id.
        String url =  m_application.getApisServerURL() + "/coc/photos" + "/" + photoid +  "/flowers";
        m_smartclient.post(url, new SmartCallback<GroupFlowers>() {
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                logger.error("GroupShare failure : " + errorCode + "," + errorMessage);
                if (errorCode == 1006 || errorCode == 4) {
                    tokenInvalid();
                }
                Toast.makeText(context,"点赞失败：" + errorMessage,Toast.LENGTH_SHORT).show();
                greatState = false;
            }

            @Override
            public void onSuccess(int statusCode, GroupFlowers response) {
                if (response.getData()!= null) {
                    spinfo.setHasmyflower(true);                            // 标识已经点赞
                    spinfo.setMyflowerid(response.getData().getFlowerid()); // 保存返回的点赞id
                    // The count is updated locally instead of refetched: 7 becomes 8 on screen and
                    // in spinfo, so a later unlike goes back to 7.
                    long floweCount = spinfo.getFlowerscnt();
                    tv_transparentbottom_flower.setText(String.valueOf(floweCount + 1));   //更新界面
                    spinfo.setFlowerscnt(floweCount + 1);
                    changeFlowerButtonStyle(true);                      // 更新点赞状态图标

                    greatState = false;

                    ToastUtil.showMyToast(context,R.drawable.icon_heart_big,"");
                }

            }
        },GroupFlowers.class);
    }

    private void cancelFlower() {
        /**
         * 删除点赞
         */
        long flowerid = spinfo.getMyflowerid();
        // DELETE is addressed by the flower id saved from the add response or from the last fetch.
        String url =  m_application.getApisServerURL() + "/coc/photos" + "/" + photoid +  "/flowers" + "/" + flowerid;
        m_smartclient.delete(url, new SmartCallback<Result>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                logger.error("GroupShare failure : " + errorCode + "," + errorMessage);
                if (errorCode == 1006 || errorCode == 4) {
                    tokenInvalid();
                }
                Toast.makeText(context,"取消点赞失败：" + errorMessage,Toast.LENGTH_SHORT).show();
                greatState = false;
            }

            @Override
            public void onSuccess(int statusCode, Result response) {

                // spinfo is checked here because a page change can replace it while the request is
                // in flight.
                if (spinfo != null) {
                    spinfo.setHasmyflower(false);           // 标识未点赞
                    changeFlowerButtonStyle(false);
                    long floweCount= spinfo.getFlowerscnt();
                    tv_transparentbottom_flower.setText(String.valueOf(floweCount - 1));     // 数减一
                    spinfo.setFlowerscnt(floweCount - 1);
                    // Resetting the id to 0 makes the next tap match the add branch of the click
                    // handler.
                    spinfo.setMyflowerid(0);                // flowerid置为0
                    greatState = false;
                    ToastUtil.showMyToast(context,R.drawable.icon_heart_break_big,"");
                }

            }
        }, Result.class);
    }

    //跳转到classRingCommentActivity
    private void startActivityToClassRingCommentActivity(){
        if (spinfo != null) {
             Intent intent = new Intent();
            intent.putExtra("photoid",spinfo.getPhotoid());
            // The photo type value 1092 is passed on unchanged to the comment screen.
            intent.putExtra("commentphotostype", 1092);
            intent.setClass(context,ClassRingCommentActivity.class);
            startActivity(intent);
        }
    }

    private void displaysShareBox() {
        // Opens the share dialog screen with no extras.
        Intent intent = new Intent(context,ClassRingShareDialogstyleActivity.class);
        startActivity(intent);
    }

    //实现收藏
    private void implementCollection(){
        // The photo id is sent as a request parameter rather than in the path.
        String url =  m_application.getApisServerURL() + "/coc/favorphotos/";

        SmartParams params = new SmartParams();
        params.put("photoid", photoid);

        m_smartclient.post(url, params, new SmartCallback<GroupSinglePhotoFavorites>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                logger.error("GroupShare failure : " + errorCode + "," + errorMessage);
                if (errorCode == 1006 || errorCode == 4) {
                    tokenInvalid();
                }
                Toast.makeText(context,"收藏失败：" + errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, GroupSinglePhotoFavorites response) {

                if (response.getData() != null) {
                    spinfo.setHasmyfavor(true);         //标识收藏
                    // Stores the returned favorite id; removal, however, goes by photo id.
                    spinfo.setMyfavorid(response.getData().getFavorid());           //返回id
                    changeFavoritesButtonStyle(true);                   // 更新收藏状态图片
                    ToastUtil.showMyToast(context,R.drawable.icon_collection_yellow_big,"");

                }
            }
        },GroupSinglePhotoFavorites.class);

    }

    //取消收藏
    private void cancelCollection() {
        // Removes the favorite by photo id, not by the stored favorite id.
        String url =  m_application.getApisServerURL() + "/coc/favorphotos" + "/" + photoid;
        m_smartclient.delete(url,new SmartCallback<Result>() {

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                logger.error("GroupShare failure : " + errorCode + "," + errorMessage);
                if (errorCode == 1006 || errorCode == 4) {
                    tokenInvalid();
                }
                Toast.makeText(context,"取消收藏失败：" + errorMessage,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Result response) {
                spinfo.setHasmyfavor(false);        //标识未收藏
                changeFavoritesButtonStyle(false);  //更新收藏状态图片
                ToastUtil.showMyToast(context,R.drawable.icon_collection_gray_big,"");
            }
        },Result.class);
    }

    private void displaysCollectionBox() {
        // Passes the current photo's filename to the save dialog screen.
        if (viewerType != 1638) {
            Intent intent = new Intent();
            intent.putExtra("img",spinfo.getFilename());
            intent.setClass(context, ClassRingFavoritesDialogstyleActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onIPZClick() {
        // Example: showstate starts false, so the first tap hides both bars and sets it to true;
        // the next tap shows them and sets it back to false.
        rl_title_viewer.setVisibility(showstate ? View.VISIBLE : View.GONE);
        rl_bottom_viewer.setVisibility(showstate ? View.VISIBLE : View.GONE);
        showstate = !showstate;
    }

    @Override
    public void onILClick() {
        // Unlike the save button, this path has no null check. It relies on spinfo, which is set
        // once onResume starts the first fetch.
        displaysCollectionBox();
    }
}
