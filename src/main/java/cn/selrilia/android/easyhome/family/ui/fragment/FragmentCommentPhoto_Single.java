/*
 * Shows one group photo, fetched by the id passed in the fragment arguments, and lets the user
 * give or withdraw a flower on it. onCreateView binds the views, reads the id and starts a GET. A
 * successful response fills spinfo, and showUI then draws the poster, the photo and the counts and
 * installs the flower click handler. That handler sends a POST or DELETE and updates spinfo and
 * the counter locally, with greatState blocking overlapping requests. EventBus carries flower
 * changes out and comment counts in.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.android.wspace.widget.multiplelinesgridview.MultipleLinesGridView;
import cc.zuv.android.wspace.widget.ui.extextview.MoreTextView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.event.EnventGroupCommentFlower;
import cn.selrilia.android.easyhome.family.event.EnventSendCommentCount;
import cn.selrilia.android.easyhome.family.persist.GroupFlowers;
import cn.selrilia.android.easyhome.family.persist.GroupSinglePhoto;
import cn.selrilia.android.easyhome.family.persist.GroupSinglePhotoInformation;
import cn.selrilia.android.easyhome.family.util.DateUtil;
import cn.selrilia.android.easyhome.family.util.UIProgressUtil;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FragmentCommentPhoto_Single extends UBaseFragment {
	private final static Logger logger = LoggerFactory.getLogger(FragmentGroupPublic.class);
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions options_head;

	private MyKidApplication m_application;
	private SmartClient m_smartclient; // HttpClient

	private LinearLayout ll_grouppublic;

	private PorterShapeImageView img_commentphoto_headportrait;

	private TextView tv_commentphoto_sharesname;

	private TextView tv_commentphoto_sendtime;

	private MoreTextView tv_commentphoto_groupInfo;

	private TextView tv_commentphoto_greatcout;

	private TextView tv_commentphoto_commentscount;

	private GroupSinglePhotoInformation spinfo;

	private MultipleLinesGridView gv_commentphoto_photos;

	/**
	 * True while a flower POST or DELETE is in flight, so extra taps on the counter are ignored;
	 * the failure callbacks clear it, as do the success paths that apply the change.
	 */
	private boolean greatState = false;
	/**
	 * Read once from the arguments and used in every request URL.
	 */
	private long photoid;// 图片ID

	private ImageView img_commentphoto_photo;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives comment
		// counts for the whole life of the fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.item_grouplayout_grouppublic, container, false);
		m_application = (MyKidApplication) getActivity().getApplication();
		// A new client is built on each view creation, after the application is known, because it
		// is created from the application.
		m_smartclient = new SmartClient(m_application);
		// initView must run before loadData because the callbacks write into the views, and the
		// photo id must be read before the URL is built.
		initView(rootview);
		getParentDatats();
		loadData();
		return rootview;
	}

	private void getParentDatats() {
		// Bundle.getLong returns 0 when the key is absent, so a missing id still produces a
		// request, ending in /coc/photos/0.
		photoid = getArguments().getLong("photoid");
	}

	private void loadData() {
		UIProgressUtil.showProgress(getActivity());
		String url = m_application.getApisServerURL() + "/coc/photos/" + photoid;
		// Placeholder until a response arrives; it is replaced only when the response carries
		// non-null data.
		spinfo = new GroupSinglePhotoInformation();
		m_smartclient.get(url, new SmartCallback<GroupSinglePhoto>() {
			@Override
			public void onFailure(int errorCode, String msg) {
				logger.error("GroupShare failure : " + errorCode + "," + msg);
				UIProgressUtil.cancelProgress();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "照片获取失败", Toast.LENGTH_SHORT).show();
				// Codes 1006 and 4 are handed to tokenInvalid; the two flower callbacks below
				// treat the same codes the same way.
				if (errorCode == 1006 || errorCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, GroupSinglePhoto data) {
				// With null data the container stays hidden, but the progress dialog is still
				// cancelled below.
				if (data.getData()!=null) {
					spinfo = data.getData();
					showUI();
				}
				UIProgressUtil.cancelProgress();
			}
		}, GroupSinglePhoto.class);
	}

	private void initView(View rootview) {
		ll_grouppublic = (LinearLayout) rootview.findViewById(R.id.ll_grouppublic);
		// Kept hidden until showUI has data to put in it.
		ll_grouppublic.setVisibility(View.GONE);
		img_commentphoto_headportrait = (PorterShapeImageView) rootview.findViewById(R.id.img_headportrait_public);

		tv_commentphoto_sharesname = (TextView) rootview.findViewById(R.id.tv_sharersNmae_public);

		tv_commentphoto_sendtime = (TextView) rootview.findViewById(R.id.tv_sendtime_public);

		tv_commentphoto_groupInfo = (MoreTextView) rootview.findViewById(R.id.more_text_view);

		tv_commentphoto_greatcout = (TextView) rootview.findViewById(R.id.tv_greatcout_public);

		tv_commentphoto_commentscount = (TextView) rootview.findViewById(R.id.tv_commentscount_public);

		gv_commentphoto_photos = (MultipleLinesGridView) rootview.findViewById(R.id.gv_images_public);

		img_commentphoto_photo = (ImageView) rootview.findViewById(R.id.img_commentphoto_photo);

		// Only one photo is shown, so the grid is hidden and the single ImageView is used, and the
		// description text is hidden as well.
		gv_commentphoto_photos.setVisibility(View.GONE);
		img_commentphoto_photo.setVisibility(View.VISIBLE);

		tv_commentphoto_groupInfo.setVisibility(View.GONE);

	}

	private void showUI() {
		ll_grouppublic.setVisibility(View.VISIBLE);

		// Image options are rebuilt on each showUI call; the head options use the user-logo
		// placeholder and the photo options a different default.
		imageLoader = ImageLoader.getInstance();
		options_head = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_logon_userlogo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_logon_userlogo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_logon_userlogo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOption对象
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_hp) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_default_hp) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_default_hp) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build(); // 创建配置过的DisplayImageOption对象
		String headfile;
		if (StringUtils.NotEmpty(spinfo.getHeadfile())) {
			headfile = m_application.getFileURL(spinfo.getHeadfile(), 1);// 获取头像
		} else {
			headfile = "drawable://2130837905";
		}
		imageLoader.displayImage(headfile, img_commentphoto_headportrait, options_head);

		tv_commentphoto_sharesname.setText(spinfo.getDisplayname());
		tv_commentphoto_sendtime.setText(DateUtil.getDate(getActivity(), spinfo.getCreatetime()));

		// 群组照片 加载一张照片便可
		String s;
		// The photo uses the same fallback pattern as the head image, with its own bundled
		// resource.
		if (StringUtils.NotEmpty(spinfo.getFilename())) {
			s = m_application.getFileURL(spinfo.getFilename());
		} else {
			s = "drawable://2130837962";
		}
		imageLoader.displayImage(s, img_commentphoto_photo, options);
		tv_commentphoto_commentscount.setText(String.valueOf(spinfo.getCommentscnt()));

		// 点赞功能
		// 如果已经点赞，更换点赞图标
		changeFlowerStyle(spinfo.isHasmyflower());

		// The count shown is spinfo's flower count; the flower callbacks keep the text and spinfo
		// in step.
		tv_commentphoto_greatcout.setText(String.valueOf(spinfo.getFlowerscnt()));// 点赞数量
		tv_commentphoto_greatcout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chooses the request from local state. When hasmyflower is true and myflowerid is
				// nonzero, a DELETE is sent. When hasmyflower is false and myflowerid is 0, a POST
				// is sent. A mixed state, such as hasmyflower true with id 0, sends nothing.
				if (spinfo.isHasmyflower()) {
					if (spinfo.getMyflowerid() != 0 && !greatState) {
						greatState = true;
						cancelFlower(photoid);// 取消点赞
					}
				} else {
					if (spinfo.getMyflowerid() == 0 && !greatState) {
						greatState = true;
						setFlower(photoid);// 点赞
					}
				}

			}
		});

	}

	/**
	 * 点赞
	 */
	private void setFlower(long photoid) {
		// POSTs to the photo's flowers collection; the response supplies the new flower id.
		String url = m_application.getApisServerURL() + "/coc/photos/" + photoid + "/flowers";

		m_smartclient.post(url, new SmartCallback<GroupFlowers>() {

			@Override
			public void onFailure(int errorCode, String msg) {
				logger.error("GroupShare failure : " + errorCode + "," + msg);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "点赞失败：" + msg, Toast.LENGTH_SHORT).show();
				greatState = false;
				if (errorCode == 1006 || errorCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, GroupFlowers data) {
				// The count is bumped locally instead of reloaded, for example 5 becomes 6. The
				// returned flower id is stored so a later tap can build the DELETE URL.
				if (spinfo != null) {
					if (data.getData() != null) {
						spinfo.setHasmyflower(true);
						spinfo.setMyflowerid(data.getData().getFlowerid());
						long floweCount = spinfo.getFlowerscnt();
						tv_commentphoto_greatcout.setText(String.valueOf(floweCount + 1));
						spinfo.setFlowerscnt(floweCount + 1);
						changeFlowerStyle(true);
						greatState = false;
						// Tells other subscribers, under code 1092, that the flower state is now
						// on.
						EventBus.getDefault().post(
								new EnventGroupCommentFlower(1092, true));
					}
				}
			}
		}, GroupFlowers.class);

	}

	/**
	 * 删除点赞
	 */
	private void cancelFlower(long topicid) {
		// The DELETE targets the stored flower id under the photoid field, so it relies on the id
		// set by the load or by setFlower.
		long flowerid = spinfo.getMyflowerid();
		String url = m_application.getApisServerURL() + "/coc/photos/" + photoid + "/flowers/" + flowerid;
		m_smartclient.delete(url, new SmartCallback<Result>() {
			@Override
			public void onFailure(int errorCode, String msg) {
				logger.error("GroupShare failure : " + errorCode + "," + msg);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "取消点赞失败：" + msg, Toast.LENGTH_SHORT).show();
				greatState = false;
				if (errorCode == 1006 || errorCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result data) {
				if (spinfo != null) {
					// State is reversed in step: the icon goes to normal, the count drops by one
					// (6 becomes 5) and the id is reset to 0, so the next tap takes the POST path.
					spinfo.setHasmyflower(false);
					changeFlowerStyle(false);

					long floweCount = spinfo.getFlowerscnt();
					tv_commentphoto_greatcout.setText(String.valueOf(floweCount - 1));
					spinfo.setFlowerscnt(floweCount - 1);
					spinfo.setMyflowerid(0L);
					greatState = false;
					EventBus.getDefault().post(
							new EnventGroupCommentFlower(1092, false));
				}
			}
		}, Result.class);
	}

	// 修改点赞状态
	private void changeFlowerStyle(boolean flowerState) {
		// The checked icon is used when the user has given a flower, the normal icon otherwise.
		int resId = flowerState ? R.drawable.icon_group_flower_checked : R.drawable.icon_group_flower_normal;
		Drawable nav_up = tv_commentphoto_greatcout.getResources().getDrawable(resId);
		// setCompoundDrawables does not size the drawable itself, so bounds are set from its
		// minimum size first or it would not show.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		tv_commentphoto_greatcout.setCompoundDrawables(nav_up, null, null, null);
	}

	/**
	 * The greenrobot EventBus calls this on the main thread, so the TextView can be set directly;
	 * only events tagged 1092 change the count.
	 */
	public void onEventMainThread(EnventSendCommentCount commentCount) { //发送评论通知该碎片更改评论数
		// 1092的时候是单张图片评论
		if (commentCount.getObj() == 1092) {
			tv_commentphoto_commentscount.setText(String.valueOf(commentCount.getCommentCount()));

		}
	}

}
