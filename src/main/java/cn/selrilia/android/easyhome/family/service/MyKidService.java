/*
 * Keeps a background service running for push delivery. On creation it registers
 * PusherIntentService with the Getui push SDK. onStartCommand returns START_STICKY, so Android may
 * recreate the service after killing it. onDestroy schedules a broadcast on the app's message
 * action one second later, which asks for the service to be started again.
 */
package cn.selrilia.android.easyhome.family.service;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.igexin.sdk.PushManager;
import com.lanratra.android.common.service.MainerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyKidService extends MainerService {

	// ======================================================
	// Private Fields
	// ======================================================
	private static final Logger logger = LoggerFactory
			.getLogger(MyKidService.class);

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only ever started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("create");
		// 个推服务IntentService注册
		PushManager.getInstance().registerPushIntentService(
				this.getApplicationContext(), PusherIntentService.class);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.info("destory");
		restart();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	/**
	 * 延时1秒发送广播以重新拉起服务
	 */
	private void restart() {
		// The Handler binds to the looper of the thread running onDestroy, normally the main
		// thread, and the broadcast is posted 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				sendBroadcast(new Intent(
						"cn.selrilia.android.easyhome.family.action.message"));
			}
		}, 1000);
	}
}
