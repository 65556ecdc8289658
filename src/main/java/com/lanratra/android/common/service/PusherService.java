/*
 * Runs as a started service that does no work of its own. onStartCommand ignores the intent and
 * returns START_STICKY, so the system recreates the service after a kill. onBind returns null, so
 * nothing can bind to it.
 */
package com.lanratra.android.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 个推的推送服务: MainerService 把它交给 PushManager.initialize, 推送 SDK 在这个服务里保持连接.
 */
public class PusherService extends Service {

	private static final Logger logger = LoggerFactory.getLogger(PusherService.class);

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("create");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
