/*
 * Checks whether a service class is listed among the running services.
 */
package cc.zuv.android.manager;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 运行中的服务
 */
public class SrvMan {

	private ActivityManager manager;

	public SrvMan(Context context) {
		manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 按服务类名判断是否在运行
	 */
	public boolean isServiceRunning(String classname) {
		// Passing Integer.MAX_VALUE keeps the list from being cut short; the match is on the fully
		// qualified class name.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (classname.equals(info.service.getClassName()))
				return true;
		}
		return false;
	}
}
