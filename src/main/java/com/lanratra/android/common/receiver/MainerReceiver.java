/*
 * On a custom message action, boot completed, user present or a connectivity change, starts
 * MainerService if it is not already running. Each such broadcast logs the package, action and
 * running state.
 */
package com.lanratra.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cc.zuv.android.manager.SrvMan;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.service.MainerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainerReceiver extends BroadcastReceiver implements IConfig {

	private static final Logger logger = LoggerFactory.getLogger(MainerReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionname = intent.getAction();
		// Any other action falls through and does nothing.
		if ("com.lanratra.android.common.action.message".equals(actionname) || Intent.ACTION_BOOT_COMPLETED.equals(actionname) || Intent.ACTION_USER_PRESENT.equals(actionname) || ConnectivityManager.CONNECTIVITY_ACTION.equals(actionname)) {
			SrvMan srvman = new SrvMan(context);
			// Checks by class name, so the service is started at most once per check.
			boolean is_deamon_run = srvman.isServiceRunning(MainerService.class.getName());
			logger.info(context.getPackageName() + "/" + actionname + ":" + is_deamon_run);
			if (!is_deamon_run) {
				// The started intent carries the same custom action, so the service sees one
				// action no matter which broadcast triggered it.
				context.startService(new Intent("com.lanratra.android.common.action.message", null, context, MainerService.class));
			}
		}
	}

}
