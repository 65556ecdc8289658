/*
 * Connection listener tied to one Activity that reacts when the chat client loses its connection.
 * On a disconnect it posts work to that activity's UI thread. A removed account only shows a
 * toast. A login on another device shows a toast, logs out of the chat client, turns off
 * auto-login for the stored user, opens the logon screen and finishes the activity. Any other
 * error code, and onConnected, do nothing.
 */
package cn.selrilia.android.easyhome.family.ease;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.ui.activity.UserLogonActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.application.MainerApplication;
import com.lanratra.android.common.persist.User;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyConnectionListener implements EMConnectionListener {
	private Logger logger = LoggerFactory.getLogger(MyConnectionListener.class) ;

	Activity context ;
	private MainerApplication mapp;

	public  MyConnectionListener(Activity context){
		this.context = context;
		// The application is cached here, and the disconnect handler reads it again if it is null.
		mapp= (MainerApplication) context.getApplication();
	}
	@Override
	public void onConnected() {
	}
	@Override
	public void onDisconnected(final int error) {
		// The toasts, the activity start and finish() all run inside this Runnable on the
		// activity's UI thread.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(error == EMError.USER_REMOVED){
					//显示帐号已经被移除
					Toast.makeText(MyConnectionListener.this.context,"帐号已经被移除",Toast.LENGTH_SHORT).show();

				}else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE){
					//显示帐号在其他设备登录
					Toast.makeText( MyConnectionListener.this.context,"帐号在其他设备登录,被迫下线",Toast.LENGTH_SHORT).show();
					//先解除环信登陆
					EMClient.getInstance().logout(true,new EMCallBack() {

						@Override
						public void onSuccess() {
							logger.info("下线成功了");

						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {
							logger.info("下线失败了！"+message);
						}
					});
					//注销掉用户登陆信息，回到登陆界面
					if(mapp==null){
						mapp= (MainerApplication) context.getApplication();
					}
					User u=mapp.getUser_2();
					// No user is stored, so there is no auto-login flag to clear.
					if(u!=null){
						u.setAutoLogin(false);
					}
					Intent intent = new Intent(MyConnectionListener.this.context, UserLogonActivity.class);
					// SINGLE_TOP reuses the logon activity instead of creating another if it is
					// already at the top of the stack.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					MyConnectionListener. this.context.startActivity(intent);
					MyConnectionListener.this.context.finish();

				}
			}
		});

	}
}
