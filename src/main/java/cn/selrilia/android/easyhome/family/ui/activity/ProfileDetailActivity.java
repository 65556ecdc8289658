/*
 * Shows the signed-in user's profile (account, avatar, relation to the current baby and the baby's
 * name), all read from the application's cached User and Baby. prev loads the user and registers
 * with EventBus, find and bind wire the views, and rend fills them, relying on both. Tapping the
 * avatar opens a picker activity tagged with a fresh event id. When an upload result event carries
 * that same id, the new file name is posted to the account API and, on success, saved on the user
 * and redisplayed. Relation and child pickers report back through onActivityResult using the
 * RELATION and MYCHILD request codes.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.lanratra.android.common.EventIdRender;
import com.lanratra.android.common.event.EventUploadFileRes;
import com.lanratra.android.common.persist.Baby;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 个人信息
 */
public class ProfileDetailActivity extends UBaseActivity {
	private final static Logger logger = LoggerFactory.getLogger(ProfileDetailActivity.class);
	private Context context = this;
	
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult; they
	 * only need to differ from each other.
	 */
	public static final int RELATION = 2166;
	public static final int MYCHILD = 1893;
	
	private LinearLayout ll_pi_headportrait;//头像
	private RelativeLayout bt_pi_relation;//与宝宝关系
	private RelativeLayout bt_pi_mychild;//我的孩子
	private TextView tv_pi_account;//账号
	private TextView tv_pi_relation;//与宝宝关系
	private TextView tv_pi_mychild;//我的孩子
	private PorterShapeImageView psimg_pi_headportrait;// 头像
	/**
	 * Event id of the latest avatar change, regenerated on each avatar tap and compared with
	 * incoming upload events so that only this page's upload is acted on.
	 */
	private String mylogoid="";
	private MyKidApplication m_application;
	private User m_user;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Baby chosen last time, copied from the user in prev; stays 0 when there is no user, which
	 * rend treats as no baby.
	 */
	private long m_babyid;
	
	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		// Registration must come before any upload event can be delivered; destroy unregisters so
		// the bus stops holding this activity once it ends.
		EventBus.getDefault().register(this);
		init(R.layout.activity_personalinformation);
		m_application=(MyKidApplication)this.getApplication();
		// m_user may be null, and each later use of it checks for null first.
		m_user=m_application.getUser_2();
		if(m_user!=null)
		{
			m_babyid=m_user.getLastBabyId();
		}
	}

	@Override
	public void destroy() {
		logger.info("destory");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void find() {
		ll_pi_headportrait = (LinearLayout) findViewById(R.id.ll_pi_headportrait);
		bt_pi_relation = (RelativeLayout) findViewById(R.id.bt_pi_relation);
		bt_pi_mychild = (RelativeLayout) findViewById(R.id.bt_pi_mychild);
		tv_pi_account = (TextView) findViewById(R.id.tv_pi_account);
		tv_pi_relation = (TextView) findViewById(R.id.tv_pi_relation);
		tv_pi_mychild = (TextView) findViewById(R.id.tv_pi_mychild);
		psimg_pi_headportrait=(PorterShapeImageView)findViewById(R.id.psimg_pi_headportrait);

	}

	@Override
	public void bind() {
		bt_pi_relation.setOnClickListener(listener);
		bt_pi_mychild.setOnClickListener(listener);
		ll_pi_headportrait.setOnClickListener(listener);
	}
	
	@Override
	public void rend() {
		// The loader and options are built here because showHeadPortrait needs both, both on this
		// first call and when onSuccess calls it again after an upload.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_hp)
				.showImageForEmptyUri(R.drawable.icon_default_hp).showImageOnFail(R.drawable.icon_default_hp)
				.cacheInMemory(true).cacheOnDisk(true).build();

		setCenterTitle(R.string.personalinformation);
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle(getString(R.string.label_action_mainbar_back),listener);
		showHeadPortrait();
		if(m_user!=null)
		{
			tv_pi_account.setText(m_user.getUserAccount());
			String relation = "请选择";
			String babyname = "请先选择";
			// With no baby id, or an id the application does not know, the placeholders stay and
			// the relation row is disabled, since a relation needs a chosen baby; picking a child
			// in onActivityResult enables it again.
			if(m_babyid>0 && m_application.getBaby(m_babyid)!=null)
			{
			Baby baby=m_application.getBaby(m_babyid);
			relation=baby.getRelation();
			babyname=baby.getBabyName();
			}
			else
			{
				bt_pi_relation.setEnabled(false);
			}
			tv_pi_relation.setText(relation);//关系
			tv_pi_mychild.setText(babyname);//获取孩子姓名
			
		}
	}

 
	@Override
	public void post() {

	}
	 private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_pi_headportrait:// 头像
			// Without camera permission the tap ends after the request, so the picker only opens
			// on a tap made once the permission is held.
			if(!EasyPermissions.hasPermissions(ProfileDetailActivity.this,Manifest.permission.CAMERA)){
					EasyPermissions.requestPermissions(ProfileDetailActivity.this,
							"请打开 相机 权限，否则无法使用该功能。\n需要再请求一次吗？",1,
							Manifest.permission.CAMERA);
					return;
				}
				Intent intent = new Intent();
				// A new id for every tap, passed to the picker as "mylogoid"; onEventMainThread
				// ignores upload results that carry any other id.
				mylogoid = String.valueOf(EventIdRender.render());
				intent.putExtra("mylogoid", mylogoid);
				intent.setClass(context, ProfileChangeLogoDialogActivity.class);
				startActivity(intent);
				break;

			case R.id.bt_pi_relation:// 选择与宝宝关系
				startActivityForResult(new Intent(ProfileDetailActivity.this, ProfileChooseRelationActivity.class),
						RELATION);
				break;

			case R.id.bt_pi_mychild:// 选择孩子

				startActivityForResult(new Intent(ProfileDetailActivity.this, ProfileChooseBabyActivity.class), MYCHILD);
				break;

			case R.id.main_title_bar_left_btn:
			case R.id.main_title_bar_left_txt:
				finish();
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// The relation picker's returned string is shown as is.
		if(requestCode==RELATION&&Activity.RESULT_OK==resultCode&&data!=null) {
			String relation=data.getStringExtra("relation");
			tv_pi_relation.setText(relation);//关系
		}
		else if(requestCode==MYCHILD&&Activity.RESULT_OK==resultCode&&data!=null) {
			// After a child is picked, the relation is read again from the application's baby for
			// the user's current last baby id, and the name comes from the "mychild" extra.
			if(m_user!=null)
			{
				Baby baby=m_application.getBaby(m_user.getLastBabyId());
				tv_pi_relation.setText(baby.getRelation());
			}
			String mychild=data.getStringExtra("mychild");
			tv_pi_mychild.setText(mychild);//孩子姓名
			bt_pi_relation.setEnabled(true);
		}
	} 
	
	
	//文件上传事件回调: 本页头像上传后发送新头像
	public void onEventMainThread(EventUploadFileRes res) {
		// EventBus calls this on the main thread, as the method name asks, so toasts and view
		// updates are allowed here. Events are skipped when there is no user or when the id is not
		// this page's.
		if (m_user == null || !mylogoid.equals(res.getEventId())) {
			return;
		}
		// A result code of 0 counts as failure here: the message is shown and nothing is sent.
		if (res.getResultCode() == 0) {
			Toast.makeText(context, "头像发送失败:" + res.getResultMsg(), Toast.LENGTH_SHORT).show();
			return;
		}
		String userLogoURL = "";
		// Keeps the last value of the file map. With one uploaded file this is its name, and with
		// an empty map the empty string is posted.
		for (String filename : res.getFileMap().values()) {
			userLogoURL = filename;
		}
		final String logo = userLogoURL;
		SmartParams params = new SmartParams();
		params.put("nickname", "");
		params.put("iconfile", logo);
		new SmartClient(m_application).post(m_application.getApisServerURL() + "/account/users/" + m_user.getUserId(), params,
				new SmartCallback<Result>() {
			@Override
			public void onFailure(int statusCode, String message) {
				Toast.makeText(context, "头像修改失败", Toast.LENGTH_SHORT).show();
				// Status 1006 or 4 is handed to the base class's tokenInvalid after the toast.
				if (statusCode == 1006 || statusCode == 4) {
					tokenInvalid();
				}
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				// The local user is changed only after the server accepts. It is saved through
				// setUser, and the avatar is then reloaded from the new name.
				m_user.setUserLogoURL(logo);
				m_application.setUser(m_user);
				Toast.makeText(context, "头像修改成功", Toast.LENGTH_SHORT).show();
				showHeadPortrait();
			}
		}, Result.class);
	}

	/**
	 * 显示头像
	 */
	private void showHeadPortrait() {
			// A non-empty logo name is turned into a URL by getFileURL with argument 1; otherwise
			// a fixed drawable URI shows a bundled image. With no user nothing is loaded and the
			// layout's image stays.
			String imgurl="";
			if(m_user != null) 
			{
				if(StringUtils.NotEmpty(m_user.getUserLogoURL())){
					imgurl = m_application.getFileURL(m_user.getUserLogoURL(), 1);
				}else{
					imgurl = "drawable://2130837905";
				}
				imageLoader.displayImage(imgurl, psimg_pi_headportrait, options);
			}
		}
	
	

}
