// Stand-in for the Huawei HMS push SDK's com.huawei.hms.support.api.push.PushReceiver, which no registry serves.
// The app's subclass is declared in the manifest for the ACTION_ values; a broadcast of one of them reaches the
// matching callback with the intent's extras as the real SDK's do: ACTION_TOKEN with EXTRA_TOKEN (and "belongId"),
// ACTION_MESSAGE with EXTRA_MESSAGE (bytes), ACTION_STATE with EXTRA_STATE, ACTION_EVENT with EXTRA_EVENT (an Event name).
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
	public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";
	public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
	public static final String EXTRA_TOKEN = "device_token";
	public static final String EXTRA_MESSAGE = "msg_data";
	public static final String EXTRA_STATE = "push_state";
	public static final String EXTRA_EVENT = "event";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		String action = intent.getAction();
		if (ACTION_TOKEN.equals(action)) {
			onToken(context, extras.getString(EXTRA_TOKEN), extras);
		} else if (ACTION_MESSAGE.equals(action)) {
			onPushMsg(context, extras.getByteArray(EXTRA_MESSAGE), extras);
		} else if (ACTION_STATE.equals(action)) {
			onPushState(context, extras.getBoolean(EXTRA_STATE));
		} else if (ACTION_EVENT.equals(action)) {
			onEvent(context, Event.valueOf(extras.getString(EXTRA_EVENT)), extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		return false;
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}

	public void onPushState(Context context, boolean pushState) {
	}
}
