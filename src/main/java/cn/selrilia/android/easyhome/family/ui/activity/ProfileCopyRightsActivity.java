/*
 * Shows the app's version and runs a manual update check: a tap posts a version-check request on
 * EventBus, and the reply, delivered on the main thread, is compared with the installed build
 * code. A newer build opens a confirm dialog, and accepting it downloads the APK through
 * SmartClient while a progress dialog and notification 0 follow along. The file is opened for
 * install only if its MD5 matches the server value and its signer set equals the installed app's.
 * prev registers with EventBus and destroy unregisters, so replies arrive only between those two
 * calls.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.zuv.android.fileio.FileIoUtil;
import cc.zuv.android.fileio.StorageUtil;
import cc.zuv.lang.StringUtils;

import cn.selrilia.android.easyhome.family.R;
import cn.selrilia.android.easyhome.family.application.MyKidApplication;
import cn.selrilia.android.easyhome.family.util.CustomDialog;
import cn.selrilia.android.easyhome.family.util.FileIntent;

import com.lanratra.android.common.event.EventCheckVersionReq;
import com.lanratra.android.common.event.EventCheckVersionRes;
import com.lanratra.android.common.persist.Version;
import com.lanratra.android.common.smarthttp.SmartClient;
import com.lanratra.android.common.smarthttp.SmartFileCallback;
import com.lanratra.android.common.ui.utility.CodecUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileCopyRightsActivity extends UBaseActivity
{

	private static final Logger logger = LoggerFactory.getLogger(ProfileCopyRightsActivity.class);


	private MyKidApplication m_application;


	private SmartClient m_smartclient;


	private TextView tv_version, tv_checkver;


	private LinearLayout layout_checkver;


	/**
	 * Shared click handler: the title bar's back text and button both close the screen, and the
	 * version row starts a check. rend hands it to setLeftTitle and bind attaches it to the row.
	 */
	private View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.main_title_bar_left_txt:
			case R.id.main_title_bar_left_btn:
				finish();
				break;
			case R.id.layout_profile_copyright_checkver:
				checkver();
				break;
			default:
				break;
			}
		}
	};


	@Override
	public void prev(Bundle savedInstanceState)
	{
		super.prev(savedInstanceState);
		logger.info("prev");
		init(R.layout.activity_aboutus);
		initSystemBar(R.color.title_bar_color);
		m_application = ((MyKidApplication) getApplication());
		m_smartclient = new SmartClient(m_application);
		// This registration lets onEventMainThread receive replies; destroy must undo it, or the
		// bus keeps holding this finished activity.
		EventBus.getDefault().register(this);
	}


	@Override
	public void destroy()
	{
		logger.info("destroy");
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void find()
	{
		tv_version = (TextView) findViewById(R.id.tv_profile_copyright_version);
		tv_checkver = (TextView) findViewById(R.id.tv_profile_copyright_checkver);
		layout_checkver = (LinearLayout) findViewById(R.id.layout_profile_copyright_checkver);
	}


	@Override
	public void bind()
	{
		layout_checkver.setOnClickListener(listener);
	}


	@Override
	public void post()
	{

	}


	@Override
	public void rend()
	{
		setCenterTitle(R.string.seting_aboutus);
		setLeftImage(R.drawable.ic_main_title_back);
		setLeftTitle(getString(R.string.label_action_mainbar_back), listener);
		// Example: name 1.2.0 and code 12 give "v1.2.0(build 12)", while the check row shows just
		// "v1.2.0".
		tv_version.setText("v" + m_application.getAppVerName() + "(build "
				+ m_application.getAppVerCode() + ")");
		tv_checkver.setText("v" + m_application.getAppVerName());
	}


	/**
	 * The request is fire-and-forget; the answer comes back later to onEventMainThread, which
	 * re-enables the label whatever the result.
	 */
	private void checkver()
	{
		EventBus.getDefault().post(new EventCheckVersionReq());
		tv_checkver.setEnabled(false);
	}


	/**
	 * EventBus finds this method by its name and parameter type and runs it on the main thread, so
	 * dialogs can be built directly. Code 1 with a version is a usable answer; otherwise the
	 * server message, if any, is toasted. Example: server build 12 against installed 11 offers the
	 * update, while 11 or lower reports the app as current.
	 */
	public void onEventMainThread(EventCheckVersionRes res)
	{
		int code = res.getResultCode();
		String msg = res.getResultMsg();
		logger.info("res : " + code);
		tv_checkver.setEnabled(true);
		if (code == 1 && res.getVersion() != null) {
			Version ver = res.getVersion();
			int newvercode = ver.getAppvercode();
			int curvercode = m_application.getAppVerCode();
			String curvername = m_application.getAppVerName();
			if (newvercode > curvercode)
				procNewVerUpdate(ver);
			else
				procNotVerUpdate(curvercode, curvername);
		} else if (StringUtils.NotEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}


	private void procNotVerUpdate(int vercode, String vername)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本: v ");
		sb.append(vername);
		sb.append(" (build ");
		sb.append(vercode);
		sb.append("),\n已是最新版,无需更新!");
		dialog_updataed = new CustomDialog(this, R.style.cDialog);
		dialog_updataed.setContentView(R.layout.dialog_updataed);
		TextView tv_updataed_msg = (TextView) dialog_updataed.findViewById(R.id.tv_updataed_msg);
		Button bt_updataed_determine = (Button) dialog_updataed
				.findViewById(R.id.bt_updataed_determine);
		tv_updataed_msg.setText(sb.toString());
		bt_updataed_determine.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog_updataed.dismiss();
			}
		});
		dialog_updataed.show();

	}


	/**
	 * ver is final because the update button's listener reads it after this method returns. Cancel
	 * only closes the dialog.
	 */
	private void procNewVerUpdate(final Version ver)
	{

		StringBuffer sb = new StringBuffer();
		sb.append("发现新版本: v ");
		sb.append(ver.getAppvername());
		sb.append(" (build ");
		sb.append(ver.getAppvercode());
		sb.append("), 是否更新?");
		sb.append("\n" + ver.getDescription());

		dialog_checkversion = new CustomDialog(this, R.style.cDialog);
		dialog_checkversion.setContentView(R.layout.dialog_checkversion);
		TextView tv_version_msg = (TextView) dialog_checkversion
				.findViewById(R.id.tv_version_msg);
		Button bt_version_cancel = (Button) dialog_checkversion
				.findViewById(R.id.bt_version_cancel);
		Button bt_version_updata = (Button) dialog_checkversion
				.findViewById(R.id.bt_version_updata);
		tv_version_msg.setText(sb.toString());
		bt_version_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog_checkversion.dismiss();
			}
		});
		bt_version_updata.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pBar = new ProgressDialog(ProfileCopyRightsActivity.this);
				pBar.setTitle("正在下载");
				pBar.setMessage("请稍候...");
				pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pBar.setCancelable(false);
				pBar.setCanceledOnTouchOutside(false);

				notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				builder = new NotificationCompat.Builder(ProfileCopyRightsActivity.this);
				builder.setContentTitle("版本下载");
				builder.setContentText("正在下载...");
				builder.setTicker("开始下载新版本");
				builder.setSmallIcon(R.drawable.ic_launcher);
				builder.setWhen(System.currentTimeMillis());
				builder.setAutoCancel(true);
				builder.setProgress(0, 0, true);
				// Id 0 is reused by every later notify, so each update replaces this notification
				// instead of adding one. Progress (0, 0, true) shows an indeterminate bar until
				// the length is known.
				notifyMgr.notify(0, builder.build());

				// Order matters: showupdataProgress creates dialog_progress and the views that
				// procDownloadFile shows and the download callbacks update.
				showupdataProgress();
				procDownloadFile(ver);
				dialog_checkversion.dismiss();
			}
		});
		dialog_checkversion.show();
	}


	public ProgressDialog pBar;


	private CustomDialog dialog_updataed, dialog_checkversion, dialog_progress;


	private ProgressBar pb_updataprogress;


	private TextView tv_updataprogress_msg;


	private NotificationCompat.Builder builder;


	private NotificationManager notifyMgr;


	/**
	 * Builds the non-cancellable progress dialog, looks up its bar and label, and starts the label
	 * at 0%. It also rebuilds builder and reposts notification 0, replacing the one set up by the
	 * update click.
	 */
	private void showupdataProgress()
	{
		dialog_progress = new CustomDialog(this, R.style.cDialog);
		dialog_progress.setContentView(R.layout.dialog_updata_progress);
		dialog_progress.setCancelable(false);
		dialog_progress.setCanceledOnTouchOutside(false);
		tv_updataprogress_msg = (TextView) dialog_progress
				.findViewById(R.id.tv_updataprogress_msg);
		pb_updataprogress = (ProgressBar) dialog_progress.findViewById(R.id.pb_updataprogress);
		tv_updataprogress_msg.setText("完成0%");

		notifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("版本下载");
		builder.setContentText("正在下载...");
		builder.setTicker("开始下载新版本");
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setProgress(0, 0, true);
		notifyMgr.notify(0, builder.build());
	}


	private static final int PROGRESS = 0x369;


	/**
	 * Last percent sent to mhandler; onProgress compares against it to drop repeats.
	 */
	private int lastPercent = 0;


	/**
	 * Created on the main thread during construction, so it binds to the main looper and updates
	 * the label there whichever thread sends the message. msg.obj holds the boxed percent.
	 */
	Handler mhandler = new Handler()
	{

		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == PROGRESS) {
				tv_updataprogress_msg.setText("完成" + msg.obj + "%");
			}
		}
	};


	/**
	 * The APK goes to <storage root>/easyhome/update/zuv-<app type>-<new build code>.apk, and the
	 * folder is made first so the download has somewhere to write. SmartClient streams the URL
	 * into that file and reports through the callback below.
	 */
	private void procDownloadFile(Version ver)
	{
		dialog_progress.show();
		String path = StorageUtil.getAvaRoot() + "/easyhome/update";
		String name = "zuv-" + m_application.getAppType() + "-" + ver.getAppvercode() + ".apk";
		FileIoUtil.makeFolder(path);
		final File file2 = new File(path, name);
		final String md5 = ver.getFilemd5();
		String url = ver.getAppurl();
		logger.info("URL: " + url + ", File: " + file2.getPath());
		m_smartclient.file(url, file2, new SmartFileCallback()
		{

			private long length = 0;


			@Override
			public void onFailure(String message)
			{
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				dialog_progress.dismiss();
			}


			// The MD5 must be present and match case-insensitively, and isSignedAsInstalled must
			// agree. Then notification 0 switches to done, with lights, vibration and sound and a
			// tap that installs the file, and the install screen also opens at once. Otherwise
			// only a damaged-file toast appears.
			@Override
			public void onSuccess(File result)
			{
				dialog_progress.dismiss();
				if (file2.exists()) {
					String apkmd5 = CodecUtils.md5(file2);
					logger.info(apkmd5 + " : " + apkmd5);
					logger.info(md5 + " : " + md5);
					if (StringUtils.NotEmpty(md5) && md5.equalsIgnoreCase(apkmd5)
							&& isSignedAsInstalled(file2)) {
						int defaults = 0;
						defaults |= Notification.DEFAULT_LIGHTS;
						defaults |= Notification.DEFAULT_VIBRATE;
						defaults |= Notification.DEFAULT_SOUND;
						builder.setDefaults(defaults);

						Intent intent = FileIntent.getInstallIntent(
								ProfileCopyRightsActivity.this, result);
						PendingIntent updatePendingIntent = PendingIntent.getActivity(
								ProfileCopyRightsActivity.this, 0, intent, 0);
						builder.setContentIntent(updatePendingIntent);
						builder.setContentText("下载完成,点击安装").setProgress(0, 0, false);
						notifyMgr.notify(0, builder.build());

						if (result != null && result.exists()) {
							startActivity(intent);
						}
					} else {
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(ProfileCopyRightsActivity.this, "文件有损坏,请重新下载！",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}


			@Override
			public void onLength(long length)
			{
				// The bar counts bytes, cast to int, while the notification counts percent from 0
				// to 100.
				pb_updataprogress.setMax((int) length);
				this.length = length;
				builder.setProgress(100, 0, false).setContentInfo("0%");
				notifyMgr.notify(0, builder.build());
			}


			@Override
			public void onProgress(long size)
			{
				pb_updataprogress.setProgress((int) size);
				long incr = (long) (size * 100 / length);
				if (incr % 2 == 0) { //过滤一半消息
					if (lastPercent != (int) incr) {
						mhandler.obtainMessage(PROGRESS, (int) incr).sendToTarget();
						lastPercent = (int) incr;
						builder.setProgress(100, (int) incr, false).setContentInfo(incr + "%");
						notifyMgr.notify(0, builder.build());
					}
				}
			}
		}, false);
	}


	/**
	 * Compares signer sets of the archive and the running package, ignoring order and duplicates.
	 * No archive info, no archive signatures, no installed signatures or a failed lookup all
	 * return false, so the update is refused.
	 */
	private boolean isSignedAsInstalled(File apk)
	{
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
					PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
