// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.MiPushClient, which no registry serves.
// registerPush gives this device a registration id (kept in the app's preferences) and answers the app's
// PushMessageReceiver with a "register" command result, sent as the broadcast described in PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static final String COMMAND_REGISTER = "register";

	public static void registerPush(Context context, String appID, String appToken) {
		SharedPreferences prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
		String regId = prefs.getString("regid", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			prefs.edit().putString("regid", regId).apply();
		}
		Logger.log("register " + appID + " -> " + regId);
		PushMessageReceiver.send(context, PushMessageReceiver.TYPE_COMMAND,
				new MiPushCommandMessage(COMMAND_REGISTER, Collections.singletonList(regId), 0L, null));
	}
}
