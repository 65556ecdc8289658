/*
 * Runs the profile screen: it shows the user's credits, their relation to the chosen baby, the
 * baby's name and the parent and child portraits, and it sends taps on these to other screens.
 * onCreateView reads the user and last baby id from the application, binds the views, attaches one
 * shared click listener and fills the screen. onActivityCreated then sets up the inherited title
 * bar, and each onResume redraws the name line and fetches credits from the server. A portrait
 * change works in steps: a tap stores a new event id and opens the logo dialog, the matching
 * upload event arrives in onEventMainThread, its file URL is posted to the server, and on success
 * the cached user or baby and the image view are updated. Picker results for relation and baby
 * come back through onActivityResult, keyed by RELATION and MYCHILD.
 */
package cn.selrilia.android.easyhome.family.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileChangeLogoDialogActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileChooseBabyActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileChooseRelationActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileDetailActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileInviteChooseRelationActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileMyPhotoAlbumActivity;
import cn.selrilia.android.easyhome.family.ui.activity.ProfileSettingActivity;

import com.google.gson.Gson;
import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.event.EventUploadFileRes;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.response.impl.AccountUserGet;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
  * 模块:  个人中心
 */
public class FragmentProfile extends UBaseFragment {
	private static final Logger logger = LoggerFactory.getLogger(FragmentProfile.class);

	/*--------------------------var define-----------------------------------*/
	private String displayname = "";
	/**
	 * Event id made when the parent portrait is tapped; onEventMainThread compares each upload
	 * event with it to spot the parent's upload.
	 */
	private String mylogoid = "";
	/**
	 * Event id made when the child portrait is tapped; it plays the same role as mylogoid for the
	 * child's upload.
	 */
	private String childlogoid = "";
	/**
	 * Read once in onCreateView and stays 0 when there is no user; showUI shows a baby only when
	 * this is above 0.
	 */
	private long m_babyid;
	private PorterShapeImageView psimg_profile_myheadportrait;
	private PorterShapeImageView psimg_profile_childheadportrait;
	private RelativeLayout rl_profile_integral;
	private RelativeLayout rl_profile_relation;
	private RelativeLayout rl_profile_mychild;
	private RelativeLayout rl_profile_mychildimg;
	private Button bt_profile_invitation;
	private Button bt_profile_myphotoalbum;
	private Button bt_profile_setting;
	private TextView tv_profile_integral;
	private TextView tv_profile_relation;
	private TextView tv_profile_mychild;
	private TextView tv_profile_name;
	private MyKidApplication m_application;
	private SmartClient m_smartclient;
	private User m_user;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	 /**
	  * Request code for the relation picker; onActivityResult uses it to tell that result apart
	  * from the baby picker's.
	  */
	 public static final int RELATION= 2166;//选择亲子关系回调标识
	 /**
	  * Request code for the baby picker, checked in the second branch of onActivityResult.
	  */
	 public static final int MYCHILD= 1893;//选择我的孩子回调标识
	
	/*--------------------------private function define-----------------------------------*/
	// 初始化
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = inflater.inflate(R.layout.fragment_layout_profile, container, false);
		// Registered here and unregistered in onDestroyView, so upload events arrive only while
		// the view exists.
		EventBus.getDefault().register(this);
	    // The cast assumes the hosting application is a MyKidApplication; getUser_2 and getBaby
	    // below are called on it.
	    m_application = (MyKidApplication)getActivity().getApplication();
	    m_smartclient = new SmartClient(m_application);
	    // The user may be null; every later path that touches m_user either checks it or runs only
	    // after showUI.
	    m_user = m_application.getUser_2();
	    if(m_user != null)
	        m_babyid = m_user.getLastBabyId();
	    
        // Order matters: initView binds the fields that setListener and showUI then dereference.
        initView(newsLayout);
        setListener();
        showUI();
        
		return newsLayout;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // init looks up the title-bar views through getView(), which is set only after
        // onCreateView returns, so it runs here; setCenterTitle needs those views.
        init();
        setCenterTitle(R.string.profile);
    }

	 // 初始化控件
	private void initView(View newsLayout) {
        psimg_profile_myheadportrait = (PorterShapeImageView)newsLayout.findViewById(R.id.psimg_headportrait_profile);
        psimg_profile_childheadportrait = (PorterShapeImageView)newsLayout.findViewById(R.id.psimg_profile_childheadportrait);
        tv_profile_name = (TextView)newsLayout.findViewById(R.id.tv_profile_name);
        tv_profile_integral = (TextView)newsLayout.findViewById(R.id.tv_profile_integral);
        tv_profile_relation = (TextView)newsLayout.findViewById(R.id.tv_profile_relation);
        tv_profile_mychild = (TextView)newsLayout.findViewById(R.id.tv_profile_mychild);
        rl_profile_integral = (RelativeLayout)newsLayout.findViewById(R.id.rl_profile_integral);
        rl_profile_relation = (RelativeLayout)newsLayout.findViewById(R.id.rl_profile_relation);
        rl_profile_mychild = (RelativeLayout)newsLayout.findViewById(R.id.rl_profile_mychild);
        rl_profile_mychildimg = (RelativeLayout)newsLayout.findViewById(R.id.rl_profile_mychildimg);
        bt_profile_invitation = (Button)newsLayout.findViewById(R.id.bt_profile_invitation);
        bt_profile_myphotoalbum = (Button)newsLayout.findViewById(R.id.bt_profile_myphotoalbum);
        bt_profile_setting = (Button)newsLayout.findViewById(R.id.bt_profile_setting);
    }
	 
	//设置监听事件
    private void setListener() {
        // Every clickable view shares one listener, and onClick tells them apart by view id.
        psimg_profile_myheadportrait.setOnClickListener(listener);
        rl_profile_integral.setOnClickListener(listener);
        rl_profile_relation.setOnClickListener(listener);
        rl_profile_mychild.setOnClickListener(listener);
        rl_profile_mychildimg.setOnClickListener(listener);
        bt_profile_invitation.setOnClickListener(listener);
        bt_profile_myphotoalbum.setOnClickListener(listener);
        bt_profile_setting.setOnClickListener(listener);
        tv_profile_name.setOnClickListener(listener);
    }
	 
	//界面显示
   	private void showUI() {
		//调试信息
        logger.info("[UserId]"+ m_application.getUserId_2());
        logger.info("[StudentId]"+ (m_user != null ? m_user.getLastStudentId() : null));
        logger.info("[BabyId]"+ (m_user != null ? m_user.getLastBabyId() : null));
        //加载图片配置
        imageLoader = ImageLoader.getInstance();
        // Both portrait loads use these options, which show the same default drawable while
        // loading, for an empty URI and on failure, cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_default_hp) // resource or drawable
                .showImageForEmptyUri(R.drawable.icon_default_hp) // resource or drawable
                .showImageOnFail(R.drawable.icon_default_hp) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

       //用户信息
		tv_profile_integral.setText(String.valueOf(m_user != null ? m_user.getUserCredits() : 0));

		if (m_user != null) {
			String relation = "请选择";
			String babyname = "请先选择";
			// Without a known baby the relation row is disabled; onActivityResult enables it again
			// once a baby is picked. getBaby is called twice here, once to test and once to read.
			if (m_babyid > 0 && m_application.getBaby(m_babyid) != null) {
				Baby baby = m_application.getBaby(m_babyid);
				relation = baby.getRelation();
				babyname = baby.getBabyName();
			} else {
				rl_profile_relation.setEnabled(false);
			}
			tv_profile_relation.setText(relation);
			tv_profile_mychild.setText(babyname);
		}

    	// The portrait helpers use imageLoader and options built above, so they must run after
    	// that setup.
    	showHeadPortrait(); //显示家长头像
        showChildHeadPortrait();//显示孩子头像	
    	showRelationAndBabyName(); //显示家长、学生信息
    }
	
	// click listener
	private View.OnClickListener listener=
			new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.psimg_headportrait_profile://家长头像跳转
					Intent intent_headportrait = new Intent();
					// A new id on each tap means an upload event from an earlier tap no longer
					// matches mylogoid.
					mylogoid = String.valueOf(EventIdRender.render());
					intent_headportrait.putExtra("mylogoid", mylogoid);
					intent_headportrait.setClass(getActivity(), ProfileChangeLogoDialogActivity.class);
					startActivity(intent_headportrait);
					break;

				case R.id.bt_profile_myphotoalbum: //进入我的相册列表
					if (m_user != null) {
						Intent intent = new Intent();
						intent.putExtra("userid", m_user.getUserId());
						// displayname comes from showRelationAndBabyName and keeps its earlier
						// value if no baby was found.
						intent.putExtra("groupid", m_user.getLastGroupId());
						intent.putExtra("userlogo", m_user.getUserLogoURL());
						intent.putExtra("displayname", displayname);
						intent.setClass(getActivity(), ProfileMyPhotoAlbumActivity.class);
						startActivity(intent);
					}

					break;

				case R.id.bt_profile_invitation://邀请成员
					Intent intent_choose = new Intent(getActivity(),
							ProfileInviteChooseRelationActivity.class);
					startActivity(intent_choose);
					break;

				case R.id.rl_profile_relation://亲子关系选择，返回选中字段
					Intent relationintent = new Intent(getActivity(),
							ProfileChooseRelationActivity.class);
					// The chosen relation comes back in onActivityResult under RELATION.
					startActivityForResult(relationintent, RELATION);
					break;

				case R.id.rl_profile_mychild://我的孩子，返回孩子姓名
					Intent mychildintent = new Intent(getActivity(),
							ProfileChooseBabyActivity.class);
					startActivityForResult(mychildintent, MYCHILD);
					break;

				case R.id.rl_profile_mychildimg://孩子头像跳转
					Intent intent_child_headportrait = new Intent();
					childlogoid = String.valueOf(EventIdRender.render());
					// The child upload uses the same dialog and the same "mylogoid" extra key;
					// only the stored field differs, and that is how onEventMainThread tells the
					// two uploads apart.
					intent_child_headportrait.putExtra("mylogoid", childlogoid);
					intent_child_headportrait.setClass(getActivity(), ProfileChangeLogoDialogActivity.class);
					startActivity(intent_child_headportrait);
					break;

				case R.id.bt_profile_setting://设置
					startActivity(new Intent(getActivity(),
							ProfileSettingActivity.class));
					break;

				case R.id.tv_profile_name://个人信息
					startActivity(new Intent(getActivity(),
							ProfileDetailActivity.class));
					break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	//刷新家长头像
	private void showHeadPortrait(){
		if (m_user !=null){
			String imageUrl = StringUtils.NotEmpty(m_user.getUserLogoURL()) ? m_application.getFileURL(m_user.getUserLogoURL(), 1) : "drawable://2130837905";
			logger.info("[mylogo]:"+m_user.getUserLogoURL());
			imageLoader.displayImage(imageUrl, psimg_profile_myheadportrait, options);
		}
	}

	//刷新孩子头像
	private void showChildHeadPortrait(){
		// When there is no user or the baby isn't found, the image view is left as it is.
		if (m_user != null && m_application.getBaby(m_user.getLastBabyId()) != null) {
			String logoURL = m_application.getBaby(m_user.getLastBabyId()).getLogoURL();
			String imageUrl = StringUtils.NotEmpty(logoURL) ? m_application.getFileURL(logoURL, 1) : "drawable://2130837905";
			imageLoader.displayImage(imageUrl, psimg_profile_childheadportrait, options);
		}
	}
	//显示家长、学生名字、和亲子关系
	private void showRelationAndBabyName(){
		// This also runs from onResume, so a null user is checked first.
		if (m_user == null)
			return;
		Baby baby = m_application.getBaby(m_user.getLastBabyId());

		if (baby != null) {
			// For a baby named X whose relation is Y, the label reads "X的Y".
			displayname = baby.getBabyName() + "的" + baby.getRelation();
			tv_profile_name.setText(displayname);
		}
	}

	//Activity回调，查看获取到的值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//选择亲子关系回调
		if(requestCode==RELATION&&Activity.RESULT_OK==resultCode&&data!=null){
			String relation = data.getStringExtra("relation");
			tv_profile_relation.setText(relation);
		}else if(requestCode==MYCHILD&&Activity.RESULT_OK==resultCode&&data!=null){
			//选择我的孩子选中后回调
            if (m_user != null) {
                // getBaby can return null here, so the relation is set only when the baby is found.
                Baby baby = m_application.getBaby(m_user.getLastBabyId());

                if (baby != null)
                    tv_profile_relation.setText(baby.getRelation());
            }
			// showChildHeadPortrait takes the baby from m_user's last baby id, not from this
			// intent.
			String mychild = data.getStringExtra("mychild");
			tv_profile_mychild.setText(mychild);
			rl_profile_relation.setEnabled(true);
			showChildHeadPortrait();
		}
	}

	//文件上传事件回调  接收到所有的文件上传消息
	public void onEventMainThread(EventUploadFileRes res) {
		// Every upload event on the bus arrives here; code 1 is handled as success, and code 0
		// shows a toast only when its id is one of this screen's two pending ids.
		if (res.getResultCode() == 1) {
			if (m_user != null && res.getEventId().equals(mylogoid)) { //同名头像上传事件回调
				Map<String, String> map = res.getFileMap();
				String userLogoURL = "";
				// The loop keeps the value of the last entry it visits; for the map {k→u} the URL
				// is u, and an empty map leaves the initial value.
				for(Map.Entry<String, String> entry : map.entrySet()) {
					userLogoURL = entry.getValue();
				}
				sendHeadPortrait(userLogoURL);
			}else if(m_user != null && res.getEventId().equals(childlogoid)){
				Map<String, String> map = res.getFileMap();
				String userLogoURL = "";
				for(Map.Entry<String, String> entry : map.entrySet()) {
					userLogoURL = entry.getValue();
				}
				sendchildHeadPortrait(userLogoURL);
			}
		} else if (res.getResultCode() == 0 && (res.getEventId().equals(childlogoid)||
				res.getEventId().equals(mylogoid))) {
			Toast.makeText(getActivity(), "头像发送失败:"+res.getResultMsg(), Toast.LENGTH_SHORT).show();
		}
	}

	//发送头像
	private void sendHeadPortrait(final String userLogoURL) {
		// Sends the new icon by POST to /account/users/{userId} with an empty nickname and the
		// uploaded file as iconfile.
		String url = m_application.getApisServerURL() + "/account/users/" + m_user.getUserId();
		SmartParams params = new SmartParams();

		params.put("nickname", "");
		params.put("iconfile", userLogoURL);

		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("GroupShare failure : " + statusCode + "," + message);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
				// Status codes 1006 and 4 go to tokenInvalid, which sends the user to the logon
				// screen.
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				// The cached user is updated and stored back in the application before the redraw,
				// because showHeadPortrait reads the logo from m_user.
				m_user.setUserLogoURL(userLogoURL);
				m_application.setUser(m_user);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
				m_user.setUserLogoURL(userLogoURL);
				showHeadPortrait();
			}
		}, Result.class);
	}

	//发送孩子头像
	private void sendchildHeadPortrait(final String userLogoURL) {
		// The URL holds the user's last baby id at the moment of sending, so it targets the baby
		// that was selected then.
		String url = m_application.getApisServerURL() + "/nsm/users/" + m_user.getUserId() + "/babys/" + m_user.getLastBabyId();

		SmartParams params = new SmartParams();
		params.put("headfile", userLogoURL);

		m_smartclient.post(url, params, new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("GroupShare failure : " + statusCode + "," + message);
				if (getActivity() != null)
					Toast.makeText(getActivity(), "头像修改失败", Toast.LENGTH_SHORT).show();
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				if (getActivity() != null)
					Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT).show();
				// The baby is looked up again on success; if it is missing, the new logo is
				// neither cached nor shown.
				Baby baby = m_application.getBaby(m_user.getLastBabyId());
				if (baby != null) {
					baby.setLogoURL(userLogoURL);
					m_application.updateBaby(baby);
					showChildHeadPortrait();
				}
			}
		}, Result.class);
	}

	//网络获取积分
	private void getCredits() {
		// Sends a GET to the same account URL with the last group id to read the latest credits.
		String url = m_application.getApisServerURL() + "/account/users/" + m_user.getUserId();

		SmartParams params = new SmartParams();
		params.put("groupid", m_user.getLastGroupId());
		m_smartclient.get(url, params, new SmartCallback<AccountUserGet>() {
			@Override
			public void onSuccess(int statusCode, AccountUserGet result) {
				if (null == result || null == result.getData())
					return;
				// The returned data is serialised to JSON and saved locally before the label and
				// the cached user are updated.
				String jsonStr = new Gson().toJson(result.getData());
				// 存储到本地
				m_application.saveUserInfoToSharePref(jsonStr);
				tv_profile_integral.setText(result.getData().getCredits() + "");
				// The credits are written into the cached user and stored back, so showUI shows
				// them the next time the view is built.
				m_user.setUserCredits(Integer.valueOf(result.getData().getCredits()));
				m_application.setUser(m_user);
			}

			@Override
			public void onFailure(int statusCode, String message) {
				logger.info("获取积分失败:"+message);
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}
		}, AccountUserGet.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both refreshes run on every resume, so changes made on other screens show up on return.
		showRelationAndBabyName();
		getCredits();
	}

}
