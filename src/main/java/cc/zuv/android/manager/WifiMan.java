/*
 * Reads the current Wi-Fi connection's MAC and IPv4 address from the WifiManager.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 无线网卡信息
 */
public class WifiMan {

	private WifiManager manager;

	public WifiMan(Context context) {
		// The WifiManager is taken from the application context rather than the caller's context.
		manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public String getMacAddress() {
		WifiInfo info = manager.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * 点分格式, 例如 192.168.1.10
	 */
	public String getIpAddress() {
		WifiInfo info = manager.getConnectionInfo();
		int ip = info == null ? 0 : info.getIpAddress();
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
