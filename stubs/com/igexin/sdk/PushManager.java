// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager, which no registry serves.
// initialize starts the app's push service and gives this device a client id (kept in the app's preferences);
// the id, and each message handed to receive(), reach the registered GTIntentService as the real SDK's do.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private Class<? extends GTIntentService> intentService;
	private String clientid;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context, Class<? extends Service> userService) {
		context.startService(new Intent(context, userService));
		SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		clientid = prefs.getString("clientid", null);
		if (clientid == null) {
			// A random 32-hex-digit id made on the device, unlike Getui, whose client id is given
			// by its servers.
			clientid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("clientid", clientid).apply();
		}
		sendClientId(context);
	}

	public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		intentService = service;
		sendClientId(context);
	}

	/** The stand-in's entry for a pass-through message from the push server. */
	public synchronized void receive(Context context, String payloadId, byte[] payload) {
		if (intentService != null) {
			context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_PAYLOAD_ID, payloadId)
					.putExtra(GTIntentService.EXTRA_PAYLOAD, payload));
		}
	}

	private void sendClientId(Context context) {
		if (intentService != null && clientid != null) {
			context.startService(new Intent(context, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientid));
		}
	}
}
