/*
 * On each connectivity broadcast, reads the active, mobile and Wi-Fi network info, logs each one
 * that exists, and posts a snapshot event on the default EventBus. The event records whether
 * mobile and Wi-Fi are CONNECTED and whether the device counts as active.
 */
package com.lanratra.android.common.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanratra.android.common.event.EventConnectivityChange;

import de.greenrobot.event.EventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityReceiver extends BroadcastReceiver {

	private static final Logger logger = LoggerFactory.getLogger(ConnectivityReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		logger.debug("Action=" + action);
		ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = conman.getActiveNetworkInfo();
		NetworkInfo mobile = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either network type may be missing, so each lookup is null-checked before it is logged
		// or its state is read.
		if (null != mobile)
			NetworkInfo("Mobile ", mobile);
		if (null != wifi)
			NetworkInfo("Wifi ", wifi);
		if (null != active)
			NetworkInfo("Active ", active);
		EventConnectivityChange eventConnectivityChange = new EventConnectivityChange();
		if (null != mobile)
			eventConnectivityChange.setMobile(mobile.getState() == NetworkInfo.State.CONNECTED);
		if (null != wifi)
			eventConnectivityChange.setWifi(wifi.getState() == NetworkInfo.State.CONNECTED);
		if (null != active) {
			// Active is set only when an active network exists. It is false only when both mobile
			// and Wi-Fi info exist and both are DISCONNECTED. For example, mobile DISCONNECTED
			// with Wi-Fi null still gives true.
			boolean isWifiDisconnected = (null != mobile && null != wifi) ? mobile.getState() == NetworkInfo.State.DISCONNECTED
					&& wifi.getState() == NetworkInfo.State.DISCONNECTED : false;
			eventConnectivityChange.setActive(isWifiDisconnected ? false : true);
		}
		EventBus.getDefault().post(eventConnectivityChange);

	}

	private void NetworkInfo(String tag, NetworkInfo netinfo) {
		logger.info(tag + "Network Type=" + netinfo.getTypeName() + "-" + netinfo.getType());
		logger.info(tag + "Network SubType=" + netinfo.getSubtypeName() + "-" + netinfo.getSubtype());
		logger.info(tag + "Network Reason=" + netinfo.getReason() + ", Extra=" + netinfo.getExtraInfo());
		logger.info(tag + "Network State=" + netinfo.getState() + ", DetailState=" + netinfo.getDetailedState());
	}

}
