/*
 * Shows the photos of one favorites item in a swipeable full-screen pager and lets the user
 * favorite or unfavorite the photo on screen. The item and start index arrive as intent extras,
 * and their file names become URLs fed to an ImageBrowserAdapter. Each page change stores the new
 * photo id and fetches that photo's info from the server into spinfo. spinfo drives the button
 * icons and counts, and decides whether a favorites click adds or removes a favorite. Like and
 * unlike update spinfo locally instead of refetching, and greatState keeps a second like request
 * from starting while one is in flight.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.Activity;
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
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItem;
import cn.selrilia.android.easyhome.family.persist.GroupFavoriteItemPhoto;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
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
 * Implements ImageBrowserListener so the adapter can report taps: onIPZClick toggles the title and
 * bottom bars and onILClick opens the favorites folder dialog.
 */
public class ClassRingFavoritesImagesViewerActivity extends UBaseFragemtActivity implements ImageBrowserAdapter.ImageBrowserListener{

    private static final Logger		logger = LoggerFactory.getLogger (ClassRingFavoritesImagesViewerActivity.class);

    private MyKidApplication		m_application;
    private SmartClient m_smartclient;
    private Context context = this;
    
    private TextView tv_back_transparenttitle;
    private TextView tv_center_transparenttitle;
    private TextView tv_save_transparenttitle;
    private TextView tv_transparentbottom_flower;
    private TextView tv_transparentbottom_comment;
    private TextView tv_transparentbottom_share;
    private TextView tv_transparentbottom_favorites;
    
    /**
     * When this equals 1638, displaysCollectionBox opens no folder dialog.
     */
    private int viewerType = 0;
    /**
     * Id of the photo on the current page; it is set from the intent and on each page change,
     * forms every request URL, and lets getSinglePhotoInformation drop replies for a page already
     * left.
     */
    private long photoid = 0;
    private RelativeLayout rl_bottom_viewer;
    private RelativeLayout rl_title_viewer;
    
    private GroupSinglePhotoInformation spinfo;	// 单个照片的浏览信息
    
    /**
     * count is the number of photos and page the one-based index shown in the title, as in "3/5";
     * position is the start index from the intent.
     */
    private int count = 0, page = 0;
    private int position = 0;
    
    /**
     * Request code used to match the folder dialog's result in onActivityResult.
     */
    private static final int REQUEST_SELCT_CONLLECTION = 4659;
    private ViewPager vp_imageviewer;
    private GroupFavoriteItem groupFavoriteItem;
	private List<GroupFavoriteItemPhoto> photos;
	private ImageBrowserAdapter adapter;
	
	// 屏幕是否显示标志
	private boolean showstate = false;
	/**
	 * True while a like or unlike request is in flight, so repeated taps on the flower button send
	 * no second request; the request callbacks clear it.
	 */
	private boolean greatState = false;
	
    @Override
    public void prev(Bundle savedInstanceState) {
        super.prev(savedInstanceState);
        // Locks the viewer to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        init (R.layout.activity_classringimagesviewer);
        m_application = (MyKidApplication)getApplication ();
        // A single client built from the application sends every request of this screen.
        m_smartclient = new SmartClient (m_application);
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
		tv_transparentbottom_share = (TextView) findViewById(R.id.tv_transparentbottom_share);
		rl_title_viewer = (RelativeLayout) findViewById(R.id.rl_title_viewer);
		rl_bottom_viewer = (RelativeLayout) findViewById(R.id.rl_bottom_viewer);
		
		// 隐藏点赞、评论和分享按钮
		tv_transparentbottom_flower.setVisibility(View.GONE);
		tv_transparentbottom_comment.setVisibility(View.GONE);
		tv_transparentbottom_share.setVisibility(View.GONE);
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
		// Starts the favorites icon as filled yellow; changeFavoritesButtonStyle replaces it once
		// the photo info arrives.
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_collection_yellow);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds nothing would show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
		tv_transparentbottom_favorites.setCompoundDrawables(drawable,null,null, null);
		
		// showUI must run first, because it creates the adapter that getIntentDatas fills.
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
		// Reloads the current photo's info each time the activity returns to the foreground, for
		// example after the comment or folder screens.
		UIProgressUtil.showProgress(context, false);
        getSinglePhotoInformation();
	}
	
	private void getIntentDatas() {
		Intent intent = getIntent();
		
		// Requires the groupFavoriteItem extra and a position inside its photo list; position
		// defaults to 0.
		groupFavoriteItem = (GroupFavoriteItem) intent.getSerializableExtra("groupFavoriteItem");
		position = intent.getIntExtra("position", 0);
		
		photos = groupFavoriteItem.getPhotos();
		List<String> images = new ArrayList<String>();
		photoid = photos.get(position).getPhotoid();
		
		// Converts each stored filename to a full URL in the same order as photos, so a pager
		// index is also an index into photos.
		for(GroupFavoriteItemPhoto gii:photos) {
			images.add(m_application.getFileURL(gii.getFilename()));
		}
		adapter.setImageList(images);
		adapter.notifyDataSetChanged();
		// Jumps the pager to the photo the user opened.
		vp_imageviewer.setCurrentItem(position);
		
		// images is never null here, so count is the photo count; page is one-based, e.g. position
		// 2 of 5 photos gives "3/5", and only position 0 with no photos shows "0/0".
		count = (images != null) ? images.size() : 0;
		page = ((position == 0) && (count == 0)) ? 0 : position+1;
		
		tv_center_transparenttitle.setText(page + "/" + count);
	}

	@Override
	public void onIPZClick() {
		// showstate true means the bars are hidden: the first tap finds it false, sets both bars
		// GONE and flips it to true, and the next tap shows them again.
		rl_title_viewer.setVisibility(showstate ? View.VISIBLE: View.GONE);
		rl_bottom_viewer.setVisibility(showstate ? View.VISIBLE: View.GONE);
		showstate = !showstate;
	}
	
	public void showUI() {
		List<String> images = new ArrayList<String>();
		// Starts with an empty list; getIntentDatas later supplies the URLs and notifies the
		// adapter.
		adapter = new ImageBrowserAdapter(ClassRingFavoritesImagesViewerActivity.this, images, false);
		adapter.setImageBrowserListener(this);
		vp_imageviewer.setAdapter(adapter);
	}

	@Override
	public void onILClick() {
		// A tap on the image opens the same folder dialog as the save button.
		displaysCollectionBox();
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_back_transparenttitle:
				finish();
				break;
			case R.id.tv_save_transparenttitle:
				// spinfo is null only before the first info request, since
				// getSinglePhotoInformation assigns a placeholder at once.
				if(spinfo == null){
					Toast.makeText(context, "获取图片信息失败", Toast.LENGTH_SHORT).show();;
				}else{
					displaysCollectionBox();
				}
				
				break;
			case R.id.tv_transparentbottom_flower:
				if(spinfo != null){
					// Unlike needs both hasmyflower and a nonzero myflowerid, because that id
					// forms the delete URL; like needs hasmyflower false and an id of 0. A mixed
					// state does nothing.
					if(spinfo.isHasmyflower()){
						if(spinfo.getMyflowerid() != 0){ // 点过赞了，可以取消点赞操作
							if(!greatState){
								greatState =  true;
								cancelFlower();
							}
						}
					}else{
						if(spinfo.getMyflowerid() == 0){ // 没有点过赞，可以点赞操作
							if(!greatState){
								greatState =  true;
								addFlower();
							}
						}
					}
				}
				break;
			case R.id.tv_transparentbottom_comment:
				startActivityToClassRingCommentActivity();
				break;
			case R.id.tv_transparentbottom_favorites: // 收藏操作
				// With spinfo null this takes the add branch.
				if(spinfo != null && spinfo.isHasmyfavor()){
					// 执行取消收藏操作
					cancelCollection();
				}else{
					// 执行收藏动作
					implementCollection();
				}
				break;
			case R.id.tv_transparentbottom_share:
				displaysShareBox();
				break;
			default:
				break;
			}
		}
	};
	
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Pager pages and photos share indexes, so the selected page's photo id is read
			// directly.
			photoid = photos.get(position).getPhotoid();
			UIProgressUtil.showProgress(context, false);
	        getSinglePhotoInformation();
			// Same one-based page formula as in getIntentDatas, with count fixed when the intent
			// was read.
			page = ((position == 0) && (count == 0)) ? 0 : position+1;
			tv_center_transparenttitle.setText(page + "/" + count);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	// 获取单个图片的浏览信息记录
    private void getSinglePhotoInformation() {
    	// Replaces spinfo with an empty placeholder before the request, so until the reply arrives
    	// the buttons act on defaults, not on the previous photo's state.
    	spinfo = new GroupSinglePhotoInformation ();
        String url = m_application.getApisServerURL () + "/coc/photos/"+ photoid;
        // Captures the id requested; if the user pages on before the reply, requestPhotoid no
        // longer equals photoid and the reply is ignored.
        final long requestPhotoid = photoid;
        
        m_smartclient.get(url, new SmartCallback<GroupSinglePhoto>() {
            @Override
            public void onFailure (int code, String message) {
                logger.error ("ImagesViewer failure : " + code + "," + message);
                UIProgressUtil.cancelProgress ();
                Toast.makeText(context, "获取照片信息失败", Toast.LENGTH_SHORT).show();
                // Codes 1006 and 4 are treated as an invalid login and handed to the inherited
                // tokenInvalid.
                if (code == 1006 || code == 4) {
                    tokenInvalid ();
                }
            }

            @Override
            public void onSuccess (int code, GroupSinglePhoto response) {
                if (response.getData() != null && requestPhotoid == photoid) {
                	spinfo = response.getData();
                	changeFlowerButtonStyle(spinfo.isHasmyflower());
                	tv_transparentbottom_flower.setText(String.valueOf(spinfo.getFlowerscnt()));// 点赞人数
                	tv_transparentbottom_comment.setText(String.valueOf(spinfo.getCommentscnt()));// 评论达人数
                	changeFavoritesButtonStyle(spinfo.isHasmyfavor());
                }
                // Progress is cancelled whether or not the reply was applied.
                UIProgressUtil.cancelProgress ();
            }
        }, GroupSinglePhoto.class);
    }
    
    // 改变点赞按钮样式
	private void changeFlowerButtonStyle(boolean flowerState) {
		// Pink heart when the user has liked the photo, hollow otherwise; bounds are set for the
		// same reason as in rend.
		int drawableId = flowerState ? R.drawable.icon_heart_pink : R.drawable.icon_heart_hollow;
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
        tv_transparentbottom_flower.setCompoundDrawables(drawable, null, null,null);  
	}

    // 改变收藏样式
    private void changeFavoritesButtonStyle(boolean favoritesState) {
    	// Yellow star when the photo is in the user's favorites, white otherwise.
    	int drawableId = favoritesState ? R.drawable.icon_collection_yellow : R.drawable.icon_collection_white;
		Drawable drawable = context.getResources().getDrawable(drawableId);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
        tv_transparentbottom_favorites.setCompoundDrawables(drawable, null, null,null);  
	}
	
	// 添加点赞
	private void addFlower() {
        // POSTs to the photo's flowers collection with no parameters.
        String url = m_application.getApisServerURL () 
        		+ "/coc/photos/" + photoid
        		+ "/flowers";
        
        m_smartclient.post(url, new SmartCallback<GroupFlowers>() {

			@Override
            public void onFailure (int code, String message) {
                logger.error ("GroupShare failure : " + code + "," + message);
                if (code == 1006 || code == 4) {
                    tokenInvalid ();
                }
                Toast.makeText(context, "点赞失败：" + message, Toast.LENGTH_SHORT).show();
                greatState = false;
            }

            @Override
            public void onSuccess (int code, GroupFlowers response) {
                if (response.getData() != null) {
                	if(spinfo != null) {
                		spinfo.setHasmyflower(true);
                		spinfo.setMyflowerid(response.getData().getFlowerid());// 重新设置点赞ID
                		// Updates the count locally rather than refetching, e.g. 7 becomes 8, and
                		// keeps the returned flower id so a later unlike can build its delete URL.
                		long floweCount = spinfo.getFlowerscnt();
                		tv_transparentbottom_flower.setText(String.valueOf(floweCount+1));
                		spinfo.setFlowerscnt(floweCount+1);
                		
                		changeFlowerButtonStyle(true);
                		// greatState is reset here only when data came back and spinfo exists.
                		greatState = false;
                		
                		ToastUtil.showMyToast(context, R.drawable.icon_heart_big, "");
                	}
                }
            }
        }, GroupFlowers.class);
    }
	
	// 取消点赞
	private void cancelFlower() {
		// Deletes by the flower id saved from the info reply or from addFlower.
		long flowerid = spinfo.getMyflowerid();
		
		String url = m_application.getApisServerURL () 
				+ "/coc/photos/" + photoid
        		+ "/flowers/" + flowerid;
		 
        m_smartclient.delete(url, new SmartCallback<Result>() {

			@Override
            public void onFailure (int code, String message) {
                logger.error ("GroupShare failure : " + code + "," + message);
                if (code == 1006 || code == 4) {
                    tokenInvalid ();
                }
                Toast.makeText(context, "取消点赞失败：" + message, Toast.LENGTH_SHORT).show();
                greatState = false;
            }

            @Override
            public void onSuccess (int code, Result response) {
            	if(spinfo != null) {
            		spinfo.setHasmyflower(false);
                	changeFlowerButtonStyle(false);
            		// Decrements locally, e.g. 8 becomes 7, and resets the id to 0 so the flower
            		// button's like branch applies on the next tap.
            		long floweCount = spinfo.getFlowerscnt();
            		tv_transparentbottom_flower.setText(String.valueOf(floweCount-1));
            		spinfo.setFlowerscnt(floweCount-1);
            		spinfo.setMyflowerid(0);// 重新设置点赞ID为0
            		greatState = false;
            		
            		ToastUtil.showMyToast(context, R.drawable.icon_heart_break_big, "");
            	}
            }
        }, Result.class);
    }
	
	// 启动创建编辑评论页面
	private void startActivityToClassRingCommentActivity() {
		Intent it = new Intent();
		// Reads the photo id from spinfo rather than photoid; 1092 marks a single-photo comment.
		it.putExtra("photoid", spinfo.getPhotoid());
		it.putExtra("commentphotostype", 1092); // 单张照片评论类型
		it.setClass(context, ClassRingCommentActivity.class);
		startActivity(it);
	}
	
	// 显示分享页面
	private void displaysShareBox() {
		// Opens the share dialog with no extras.
		startActivity(new Intent(context, ClassRingShareDialogstyleActivity.class));
	}
	
	// 执行收藏操作
    private void implementCollection() {
        // POSTs the current photoid as a form parameter; on success the returned favor id is
        // stored in spinfo.
        String url = m_application.getApisServerURL () + "/coc/favorphotos/";
        SmartParams sp = new SmartParams ();
        sp.put("photoid", photoid);
        m_smartclient.post (url, sp, new SmartCallback<GroupSinglePhotoFavorites>() {
            @Override
            public void onFailure (int code, String message) {
                logger.error ("GroupShare failure : " + code + "," + message);
                if (code == 1006 || code == 4) {
                    tokenInvalid ();
                }
                // Unlike the flower calls, failure here leaves no flag to reset.
                Toast.makeText(context, "收藏失败：" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess (int code, GroupSinglePhotoFavorites response) {
                if (response.getData() != null) {
                	spinfo.setHasmyfavor(true);
                	spinfo.setMyfavorid(response.getData().getFavorid());//  返回收藏ID
                	changeFavoritesButtonStyle(true);
                	
                	ToastUtil.showMyToast(context, R.drawable.icon_collection_yellow_big, "");   
                }
            }
        }, GroupSinglePhotoFavorites.class);
    }
    
    // 取消收藏
    private void cancelCollection() {
        // Deletes by photo id, not by the favor id saved in implementCollection.
        String url = m_application.getApisServerURL () + "/coc/favorphotos/" + photoid;
        m_smartclient.delete (url, new SmartCallback<Result>() {
            @Override
            public void onFailure (int code, String message) {
                logger.error ("GroupShare failure : " + code + "," + message);
                if (code == 1006 || code == 4) {
                    tokenInvalid ();
                }
                Toast.makeText(context, "取消收藏失败：" + message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess (int code, Result response) {
            	// The icon turns white and the gray star toast confirms the removal.
            	spinfo.setHasmyfavor(false);
            	changeFavoritesButtonStyle(false);
            	
            	ToastUtil.showMyToast(context, R.drawable.icon_collection_gray_big, "");
            }
        }, Result.class);
    }
    
    // 显示收藏夹和新建收藏夹页面
    private void displaysCollectionBox() {
    	// 该浏览类型下不显示收藏夹页面
		if(viewerType != 1638){
			// Passes the photo's filename from spinfo and waits for the dialog's answer under
			// REQUEST_SELCT_CONLLECTION.
			Intent intent = new Intent();
			intent.setClass(context, ClassRingFavoritesDialogstyleActivity.class);
			intent.putExtra("img", spinfo.getFilename());
			startActivityForResult(intent, REQUEST_SELCT_CONLLECTION);
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes fall through to the default case and are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_SELCT_CONLLECTION:
			// An OK from the folder dialog adds the favorite unless spinfo already marks the photo
			// as favorited, so no second add is sent.
			if(Activity.RESULT_OK == resultCode && !spinfo.isHasmyfavor()){
				 implementCollection();
			}
			break;
		default:
			break;
		}
	}
}
