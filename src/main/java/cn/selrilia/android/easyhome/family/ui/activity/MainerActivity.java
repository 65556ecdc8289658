/*
 * Runs the launch screen: on each resume it checks the server for a newer app version, and may
 * download, verify and install it. It then routes the user to gesture unlock, the feature intro,
 * an automatic login or the login screen. The automatic login is a chain of EventBus requests and
 * responses. Each response handler posts the next request when its result code is 1, and otherwise
 * falls back to the login screen. `prev` registers the activity with EventBus and `destroy`
 * unregisters it, so the response handlers only fire in between.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;
import cc.zuv.utility.DigestCoder;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.service.MyKidService;
import cn.selrilia.android.easyhome.family.util.CustomDialog;
import cn.selrilia.android.easyhome.family.util.FileIntent;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lanratra.android.common.event.EventGeTuiClientIdReq;
import com.lanratra.android.common.event.EventUpdateDispatchReq;
import com.lanratra.android.common.event.EventUpdateDispatchRes;
import com.lanratra.android.common.event.EventUserAuthorizeReq;
import com.lanratra.android.common.event.EventUserAuthorizeRes;
import com.lanratra.android.common.event.EventUserLogonReq;
import com.lanratra.android.common.event.EventUserLogonRes;
import com.lanratra.android.common.persist.User;
import com.lanratra.android.common.persist.Version;
import com.lanratra.android.common.response.impl.AppUpdateLatest;
import com.lanratra.android.common.smarthttp.SmartCallback;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartFileCallback;
import com.lanratra.android.common.smarthttp.SmartParams;
import com.lanratra.android.common.ui.utility.CodecUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

//程序启动，初始配置
@SuppressWarnings("unused")
public class MainerActivity extends UBaseActivity implements MyKidConfig {
	private static final Logger logger = LoggerFactory.getLogger(MainerActivity.class);

	/**
	 * Message code that `mhandler` uses to tell download-progress updates apart from any other
	 * message.
	 */
	private static final int PROGRESS = 873;

	private MyKidApplication m_application;
	private SmartClient m_smartclient;

	private User m_user;

	private CustomDialog dialog_progress;
	private CustomDialog dialog_checkversion;
	private TextView tv_updataprogress_msg;
	private ProgressBar pb_updataprogress;

	/**
	 * Last percentage pushed to the progress text. It is kept on the activity rather than per
	 * download, so it keeps its value between downloads.
	 */
	private int lastPercent = 0;
	/**
	 * Set after the installer returns, so that the next `onResume` does not run the version check
	 * a second time.
	 */
	private boolean m_fromInstall = false;
	/**
	 * Created on the main thread with the no-argument constructor, so `handleMessage` runs there
	 * and may touch the progress TextView.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS:
				// `msg.obj` is the whole percentage boxed as an Integer by `onProgress`.
				tv_updataprogress_msg.setText("完成" + msg.obj + "%");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void destroy() {
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_mainer);
		m_application = (MyKidApplication) getApplication();
		m_smartclient = new SmartClient(m_application);
		m_user = m_application.getUser_2();

		EventBus.getDefault().register(this);
	}

	@Override
	public void find() {
		logger.info("find");
	}

	@Override
	public void bind() {
		logger.info("bind");
	}

	@Override
	public void rend() {
		logger.info("rend");
	}

	@Override
	public void post() {
		logger.info("post");
		// 启动服务
		startService(new Intent("cn.selrilia.android.easyhome.family.action.message", null, this, MyKidService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, even the one that follows an install.
		sendBroadcast(new Intent("cn.selrilia.android.easyhome.family.action.message"));
		// `onActivityResult` runs before `onResume`, and it has already called `procNext` for the
		// install request. Returning here avoids starting a second check and route.
		if (m_fromInstall) {
			m_fromInstall = false;
			return;
		}
		// 检查版本 > 手势登录 > 自动登录 > 登录界面
		if (Build.VERSION.SDK_INT >= 23) {
			if (EasyPermissions.hasPermissions(this, perms)) {
				procCheckVer();
			} else {
				// If the permissions are missing, nothing else happens in this resume. The check
				// runs on a later resume once they are granted.
				EasyPermissions.requestPermissions(this, "请打开 相关 权限，否则无法使用。\n需要再请求一次吗？", 7, perms);
			}

		} else {
			procCheckVer();
		}
	}

	/**
	 * EasyPermission
	 */
	private static final String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };

	/**
	 * 检查最新版本
	 */
	private void procCheckVer() {
		SmartParams params = new SmartParams();
		params.put("apptype", m_application.getAppType());
		params.put("appvercode", m_application.getAppVerCode());
		params.put("ostype", "android");
		// The OS version code is always sent as the constant 1, not the device's real SDK level.
		params.put("osvercode", 1);

		String url = m_application.getApisServerURL() + "/app/update/latest";
		m_smartclient.get(url, params, new SmartCallback<AppUpdateLatest>() {

			@Override
			public void onSuccess(int statusCode, AppUpdateLatest result) {
				// Only a strictly higher server version code opens the update dialog. For example,
				// with current 12 and server 13 the dialog opens, and with server 12 or 11 the app
				// moves on. A missing payload does the same as an equal version.
				if (result.getData() != null) {
					Version ver = result.getData();
					if (ver != null) {
						int newvercode = ver.getAppvercode();
						int curvercode = m_application.getAppVerCode();
						if (newvercode > curvercode) {
							// new version
							procNewVerUpdate(ver);
						} else {
							procNext();
						}
					} else {
						procNext();
					}

				} else {
					procNext();
				}
			}

			// Network or server failure never blocks startup. The routing continues as if no
			// update existed.
			@Override
			public void onFailure(int statusCode, String message) {
				logger.error("failure : " + statusCode + "," + message);
				// will do next
				procNext();
			}

		}, AppUpdateLatest.class, null, false, false);
	}

	private void procNext() {
		// 使用手势 > 首次启动 > 自动登录
		boolean usegesture = false;
		boolean freshman = false;
		boolean autologon = false;

		// Gesture unlock needs an active user with the gesture flag on and a stored, non-empty
		// gesture.
		if (m_user != null && m_user.isActive() && m_user.isUseGesture()) {
			if (StringUtils.NotEmpty(m_user.getUserGesture())) {
				usegesture = true;
			}
		}

		if (m_user == null || m_user.isFreshman()) {
			freshman = true;
		}
		if (m_user != null && m_user.isAutoLogin()) {
			autologon = true;
		}

		// 延时后进入下一步
		if (usegesture) {
			// 手势登录
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					startActivity(new Intent(MainerActivity.this, UserGestureVerifyActivity.class));
					finish();
				}
			}, 1000L);

		} else if (freshman) {
			// 新手
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					startActivity(new Intent(MainerActivity.this, FeatureActivity.class));
					finish();
				}
			}, 1000L);

		} else if (autologon) {
			// 自动登录
			String account = m_user.getUserAccount();
			// Simulated users have a fixed suffix appended to the account before dispatch.
			if (m_user.isSimulate()) {
				account += "20150101";
			}
			// Unlike the other branches, this one starts no activity. The move to the next screen
			// happens in the event handlers below, once the responses arrive.
			EventBus.getDefault().post(new EventUpdateDispatchReq(account, m_user.getUserEncpass(), m_application.getAppType()));

		} else {
			// 登录
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					startActivity(new Intent(MainerActivity.this, UserLogonActivity.class));
					finish();
				}
			}, 1000L);
		}
	}

	/**
	 * 发现新版本，询问用户是否更新
	 * 
	 * @param ver
	 *            新版本信息
	 */
	private void procNewVerUpdate(final Version ver) {
		// Builds a message with the version name, the build code and, on a new line, the server's
		// release notes.
		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本: v ");
		sb.append(ver.getAppvername());
		sb.append(" (build ");
		sb.append(ver.getAppvercode());
		sb.append("), 是否更新?");
		sb.append("\n" + ver.getDescription());
		dialog_checkversion = new CustomDialog(this, R.style.cDialog);
		dialog_checkversion.setContentView(R.layout.dialog_checkversion);
		TextView tv_version_msg = (TextView) dialog_checkversion.findViewById(R.id.tv_version_msg);
		Button bt_version_cancel = (Button) dialog_checkversion.findViewById(R.id.bt_version_cancel);
		Button bt_version_updata = (Button) dialog_checkversion.findViewById(R.id.bt_version_updata);
		// The dialog cannot be dismissed by back or an outside tap, so routing only continues
		// through one of its two buttons.
		dialog_checkversion.setCancelable(false);
		dialog_checkversion.setCanceledOnTouchOutside(false);
		tv_version_msg.setText(sb.toString());

		bt_version_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				procNext();
				dialog_checkversion.dismiss();
			}
		});

		bt_version_updata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before `procDownloadFile`. That method shows `dialog_progress`, and its
				// callbacks write to the progress bar and text set up here.
				showupdataProgress();
				procDownloadFile(ver);
				dialog_checkversion.dismiss();
			}
		});
		dialog_checkversion.show();
	}

	private void showupdataProgress() {
		dialog_progress = new CustomDialog(this, R.style.cDialog);
		dialog_progress.setContentView(R.layout.dialog_updata_progress);
		dialog_progress.setCancelable(false);
		dialog_progress.setCanceledOnTouchOutside(false);
		tv_updataprogress_msg = (TextView) dialog_progress.findViewById(R.id.tv_updataprogress_msg);
		pb_updataprogress = (ProgressBar) dialog_progress.findViewById(R.id.pb_updataprogress);
		tv_updataprogress_msg.setText("完成0%");
	}

	/**
	 * 文件下载并询问安装
	 * 
	 * @param ver
	 *            新版本信息
	 */
	private void procDownloadFile(final Version ver) {
		dialog_progress.show();
		// The APK is saved under the storage root, named by app type and version code. Downloading
		// the same version again targets the same file.
		String path = StorageUtil.getAvaRoot() + "/easyhome/update";
		String name = "zuv-" + m_application.getAppType() + "-" + ver.getAppvercode() + ".apk";
		FileIoUtil.makeFolder(path);
		final File apkFile = new File(path, name);

		String url = ver.getAppurl();
		// Expected MD5 from the server, compared against the downloaded file.
		final String md5 = ver.getFilemd5();
		logger.info("URL: " + url + ", File: " + apkFile.getPath());

		// download file
		m_smartclient.file(url, apkFile, new SmartFileCallback() {
			private long length = 0;

			@Override
			public void onSuccess(File result) {
				dialog_progress.dismiss();
				// If the result is null or the file is missing, only the progress dialog is
				// dismissed. Neither install nor `procNext` runs in that case.
				if (result != null && apkFile.exists()) { // 安装文件
					String apkmd5 = CodecUtils.md5(apkFile);
					logger.info(apkmd5 + " : " + apkmd5);
					logger.info(md5 + " : " + md5);
					// Hex case is ignored. An empty or null expected hash is handled the same as a
					// mismatch: the user is told the file is damaged and routing continues.
					if (StringUtils.NotEmpty(md5) && md5.equalsIgnoreCase(apkmd5)) {
						// install
						startActivityForResult(FileIntent.getInstallIntent(MainerActivity.this, result), 611);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(MainerActivity.this, "文件有损坏,请重新下载！", Toast.LENGTH_SHORT).show();
								procNext();
							}
						});
					}
				}
			}

			@Override
			public void onFailure(String message) {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				dialog_progress.dismiss();
				procNext();
			}

			@Override
			public void onLength(long length) {
				// The total size becomes both the bar's maximum and the denominator for the
				// percentage in `onProgress`.
				pb_updataprogress.setMax((int) length);
				this.length = length;
			}

			@Override
			public void onProgress(long size) {
				pb_updataprogress.setProgress((int) size);
				// The text is only updated on even percentages that differ from the last one sent.
				// For example, with length 2,000,000, a size of 500,000 gives 25, which is odd and
				// skipped. A size of 520,000 gives 26, which sends a message and stores 26 in
				// `lastPercent`.
				long incr = 100 * size / length;
				if (incr % 2 == 0 && lastPercent != (int) incr) {
					mhandler.obtainMessage(PROGRESS, (int) incr).sendToTarget();
					lastPercent = (int) incr;
				}
			}
		}, false);
	}

	/**
	 * 安装事后处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 611: // 安装
			// Whatever the installer's result code, routing continues, and the flag stops the
			// following `onResume` from repeating the check.
			m_fromInstall = true;
			procNext();
			break;
		}
	}

	// 服务器登陆后
	public void onEventMainThread(EventUpdateDispatchRes res) {
		logger.info("[EventUpdateDispatchRes]");
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();

		logger.info("res : " + code);
		if (code == 1) {
			EventBus.getDefault().post(new EventUserAuthorizeReq(account, encpass, background, simulate, m_application.getUserType()));
		} else {
			showProgress(false);
			Toast.makeText(getApplicationContext(), "登录失败:" + msg, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(MainerActivity.this, UserLogonActivity.class));
			finish();
		}
	}

	// app登陆后
	public void onEventMainThread(EventUserAuthorizeRes res) {
		logger.info("[EventUserAuthorizeRes]");
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		String account = res.getAccount();
		String encpass = res.getEncpass();
		String nonce = res.getNonce();
		boolean background = res.isBackground();
		boolean simulate = res.isSimulate();

		logger.info("res : " + code);
		if (code == 1) {
			EventBus.getDefault().post(new EventUserLogonReq(nonce, account, encpass, background, simulate, m_application.getGeTuiClientId(),
					m_application.getUserType()));
		} else {
			showProgress(false);
			Toast.makeText(getApplicationContext(), "登录失败:" + msg, Toast.LENGTH_SHORT).show();
			startActivity(new Intent(MainerActivity.this, UserLogonActivity.class));
			finish();
		}
	}

	// 接口登陆成功后
	public void onEventMainThread(EventUserLogonRes res) {
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		boolean need = res.isNeedChgPass();
		boolean background = res.isBackground();

		logger.info("res : " + code);
		showProgress(false);
		if (!background) {
			if (code == 1) {
				//注册个推相关信息以便接收后台推送 
				if (!m_application.getReportedToken().equals(m_application.getToken()) 
						|| !m_application.getReportedClientid().equals(m_application.getGeTuiClientId())) {
					// 如果当前token和反馈的不一样
					EventBus.getDefault().post(new EventGeTuiClientIdReq(m_application.getGeTuiClientId()));
				}
				//登录聊天服务器
				String hx_account="eh."+m_application.getUserId_2()+".prnt";
				String hxencpass=DigestCoder.getHexString(DigestCoder.Digest("MD5",m_application.getUserId_2()+"ehhx0926"));
				// The chat login is asynchronous. The activity navigates away right after, without
				// waiting for the chat result. A chat failure is only logged.
				EMClient.getInstance().login(hx_account,hxencpass,new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
    					logger.info("登录聊天服务器成功！");
                    }
                    @Override
                    public void onProgress(int progress, String status) {}
                    @Override
                    public void onError(final int code, final String message) { 
    					logger.info("登录聊天服务器失败: "+message);
                    }
                });  

				// A server request to change the password sends the user to the login screen
				// instead of the main container.
				Class<?> nextActivity = need ? UserLogonActivity.class : ContainerActivity.class;
				Intent intent = new Intent(MainerActivity.this, nextActivity);
				startActivity(intent);
				finish();
			} else {
				showProgress(false);
				Toast.makeText(getApplicationContext(), "登录失败:" + msg, Toast.LENGTH_SHORT).show();
				startActivity(new Intent(MainerActivity.this, UserLogonActivity.class));
				finish();
			}
		}
	}

}
