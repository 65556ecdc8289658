/*
 * Logs each data connection state change from the telephony service, pairing the numeric state
 * with a readable name.
 */
package com.lanratra.android.common.ui.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneStateChangeListener extends PhoneStateListener {

	private static final Logger logger = LoggerFactory.getLogger(PhoneStateChangeListener.class);

	// Returns the name of the given data connection state.
	private String getState(int state) {
		// Maps the four TelephonyManager data states to their constant names. Any other value
		// yields DATA_<UNKNOWN>, so every code still logs a name.
		String str;
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			str = "DATA_CONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			str = "DATA_CONNECTING";
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			str = "DATA_DISCONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			str = "DATA_SUSPENDED";
			break;
		default:
			str = "DATA_<UNKNOWN>";
		}
		return str;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		// Calls the superclass first, then logs at debug level, for example "State =
		// n,DATA_CONNECTED".
		super.onDataConnectionStateChanged(state);
		logger.debug("State = " + state + "," + getState(state));
		switch (state) {
		case TelephonyManager.DATA_CONNECTED:
			// 网络已经连接上
			break;
		case TelephonyManager.DATA_CONNECTING:
			// 网络正在连接
			break;
		case TelephonyManager.DATA_DISCONNECTED:
			// 网络已经断开
			break;
		case TelephonyManager.DATA_SUSPENDED:
			// 网络已经暂停
			break;

		default:
			break;
		}

	}

}
