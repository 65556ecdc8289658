/*
 * Answers connectivity questions through a ConnectivityManager fetched once from the given Context
 * at construction. Each query reads fresh NetworkInfo, either for the active network or for the
 * Wi-Fi or mobile type, and treats a null result as false. It then checks availability, connection
 * state, network type or the mobile subtype. The 2G, 3G and 4G checks sort the mobile subtype into
 * fixed sets of TelephonyManager constants, and the info methods format the NetworkInfo fields
 * into one text line.
 */
package com.lanratra.android.common.ui.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class ConnectionMan {

	/**
	 * Set once in the constructor; every query reads through it.
	 */
	private ConnectivityManager	manager;

	public ConnectionMan(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public boolean isActiveAvailable() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Available means the network could be used, not that it is connected; isActiveConnected
		// checks the connection.
		return null != network && network.isAvailable();
	}

	public boolean isActiveConnected() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Requires both isConnected and the CONNECTED state.
		return null != network && network.isConnected() && network.getState() == NetworkInfo.State.CONNECTED;
	}

	public boolean isWifiConnected() {
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Looks up the Wi-Fi network by type, even when it is not the active network.
		return null != network && network.isAvailable() && network.getState() == NetworkInfo.State.CONNECTED;
	}

	public boolean isMobileConnected() {
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return null != network && network.isAvailable() && network.getState() == NetworkInfo.State.CONNECTED;
	}

	public boolean isActiveMobile() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Tests the type of the active network, so this is false while Wi-Fi is the active
		// network, even if mobile data is up.
		return null != network && network.isAvailable() && network.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean isActiveWifi() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		return null != network && network.isAvailable() && network.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isMobile2G() {
		boolean is2G = false;
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != network && network.isAvailable()) {
			// Compared against the 2G subtype constants; any other subtype, including an unknown
			// one, gives false.
			int subtype = network.getSubtype();
			if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
				is2G = true;
			}
		}
		return is2G;
	}

	public boolean isMobile3G() {
		boolean is3G = false;
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (null != network && network.isAvailable()) {
			int subtype = network.getSubtype();
			if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_EHRPD || subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
				is3G = true;
			}
		}
		return is3G;
	}

	public boolean isMobile4G() {
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Only the LTE subtype counts as 4G here.
		return null != network && network.isAvailable() && network.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
	}

	public boolean isMobile2GConnected() {
		boolean is2G = false;
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Unlike isMobile2G, this uses the active network and requires it to be connected and of
		// mobile type.
		if (null != network && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subtype = network.getSubtype();
			if (subtype == TelephonyManager.NETWORK_TYPE_GPRS || subtype == TelephonyManager.NETWORK_TYPE_EDGE || subtype == TelephonyManager.NETWORK_TYPE_CDMA || subtype == TelephonyManager.NETWORK_TYPE_1xRTT || subtype == TelephonyManager.NETWORK_TYPE_IDEN) {
				is2G = true;
			}
		}
		return is2G;
	}

	public boolean isMobile3GConnected() {
		boolean is3G = false;
		NetworkInfo network = manager.getActiveNetworkInfo();
		if (null != network && network.isAvailable() && network.getType() == ConnectivityManager.TYPE_MOBILE) {
			int subtype = network.getSubtype();
			if (subtype == TelephonyManager.NETWORK_TYPE_UMTS || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0 || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A || subtype == TelephonyManager.NETWORK_TYPE_HSDPA || subtype == TelephonyManager.NETWORK_TYPE_HSUPA || subtype == TelephonyManager.NETWORK_TYPE_HSPA || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B || subtype == TelephonyManager.NETWORK_TYPE_EHRPD || subtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
				is3G = true;
			}
		}
		return is3G;
	}

	public boolean isMobile4GConnected() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		// Requires the active network to be mobile with the LTE subtype.
		return null != network && network.isAvailable() && network.getType() == ConnectivityManager.TYPE_MOBILE && network.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
	}

	/**
	 * 当前活动网络的信息描述</br>
	 * 
	 * @return
	 */
	public String getActiveInfo() {
		NetworkInfo network = manager.getActiveNetworkInfo();
		return NetworkInfo(network);
	}

	public String getWifiInfo() {
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return NetworkInfo(network);
	}

	public String getMobileInfo() {
		NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return NetworkInfo(network);
	}

	private String NetworkInfo(NetworkInfo info) {
		StringBuffer sb = new StringBuffer();
		// A null NetworkInfo gives an empty string rather than null.
		if (null != info) {
			// Every part starts with a space, so the text begins " Network Type=" followed by the
			// type name, a dash and the numeric type.
			sb.append(" Network Type=" + info.getTypeName() + "-" + info.getType());
			sb.append(" Network SubType=" + info.getSubtypeName() + "-" + info.getSubtype());
			sb.append(" Network Reason=" + info.getReason() + ", Extra=" + info.getExtraInfo());
			sb.append(" Network State=" + info.getState() + ", DetailState=" + info.getDetailedState());
		}
		return sb.toString();
	}
}
