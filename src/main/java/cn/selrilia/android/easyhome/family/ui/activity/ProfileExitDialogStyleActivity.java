/*
 * A dialog-style activity anchored at the bottom that asks whether to log out. Confirming logs out
 * of the EMClient chat client, cancels the application's notifications, then chains three steps: a
 * PUT that unbinds the device from push, a sign-out POST, and the local logout. Each step starts
 * the next from both its success and its failure callbacks, so a failed request does not stop the
 * logout. Cancel just closes the dialog.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.utility.DeviceUtil;

/**
 * 弹出框 选择是否退出
 */
public class ProfileExitDialogStyleActivity extends UViewRenderActivity {

	private Button bt_exit_determineexit, bt_exit_cancel;// 确定退出 , 取消
	private MyKidApplication m_application;
	private SmartClient m_smartClient;
	@Override
	public void prev(Bundle savedInstanceState) {
		// Locks portrait and sets the layout directly rather than through a base init call.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_exitdialogstyle);
		m_application=(MyKidApplication) this.getApplication();
		m_smartClient=new SmartClient(m_application);
	}


	@Override
	public void find() {
		bt_exit_determineexit = (Button) findViewById(R.id.bt_exit_determineexit);// 确定退出
		bt_exit_cancel = (Button) findViewById(R.id.bt_exit_cancel);// 取消
	}



	@Override
	public void bind() {
		bt_exit_determineexit.setOnClickListener(listener); 
		bt_exit_cancel.setOnClickListener(listener);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void post() {
	}

	@Override
	public void rend() {
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_exit_determineexit:// 确定退出
				EMClient.getInstance().logout(true);
				m_application.notifierCancelAll();
				unBoundPush();
				break;

			case R.id.bt_exit_cancel:// 取消
				finish();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View decorView = getWindow().getDecorView();
		// The decor view is stretched to full width, pinned to the bottom-left and sized to its
		// content, so the dialog sits along the bottom edge.
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) decorView.getLayoutParams();
		lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
	    getWindowManager().updateViewLayout(decorView, lp);
	}
	
	
	//Push 解绑
	private void unBoundPush() {
		// The device code is cached in the application; when empty it is computed with DeviceUtil
		// and stored so later calls reuse it.
		String devicecode=m_application.getDeviceCode();
		if(StringUtils.IsEmpty(devicecode)){
			devicecode= DeviceUtil.getDeviceCode(this);
			m_application.setDeviceCode(devicecode);
		}
		SmartParams boundParams=new SmartParams();
		// All identifiers travel in the query string, so the body params stay empty.
		String boundUrl=m_application.getAuthServerURL()+"/devices/unbind_by_device?devcode="+devicecode+
				"&userid="+m_application.getUserId_2()+"&usertype="+m_application.getUserType();
			m_smartClient.put(boundUrl, boundParams, new SmartCallback<Result>() {

				@Override
				public void onFailure(int statusCode, String message) {
				 // Failure is ignored on purpose so that sign-out still follows.
				 postQuit();
				}

				@Override
				public void onSuccess(int statusCode, Result result) {
					 postQuit();
					if(result!=null){
						Log.i("xfzpush","解绑"+result.getMessage());
					}
				} 
			}, Result.class);	
	}

	/**
	 * 发送请求退出登录
	 */
	private void postQuit() {
		// The sign-out request names the account and app type.
		SmartParams params=new SmartParams();
		params.put("username", m_application.getUserAccount());
		params.put("apptype", m_application.getAppType());
		String url=m_application.getAuthServerURL()+"/account/login/signout";
		m_smartClient.post(url, params, new SmartCallback<Result>() {

			@Override
			public void onFailure(int statusCode, String message) {
				logout();
			}

			@Override
			public void onSuccess(int statusCode, Result result) {
				logout();
			}
			
		},Result.class);
	}


	/**
	 * 退出登录
	 */
	private void logout() {
		// Local state is cleared only when a user is cached: auto login and active are turned off,
		// the user is saved, the token is cleared and the logged-in flag reset.
		User user = m_application.getUser_2();
		if (user != null) {
			user.setAutoLogin(false);
			user.setActive(false);
			m_application.setUser(user);
			m_application.setToken(null, 0);
			m_application.setUserLogined(false);
		}
		// The login screen opens and this dialog closes whether or not a user was cached.
		Intent it = new Intent(this, UserLogonActivity.class);
		startActivity(it);
		this.finish();
	
	}
}
