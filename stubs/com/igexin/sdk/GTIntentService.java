// Stand-in for the Getui push SDK's com.igexin.sdk.GTIntentService, which no registry serves.
// The PushManager stand-in starts it with a client id or a message; each goes to the matching callback.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

	static final String EXTRA_CLIENT_ID = "clientid";
	static final String EXTRA_PAYLOAD_ID = "payloadid";
	static final String EXTRA_PAYLOAD = "payload";

	public GTIntentService() {
		super("GTIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onReceiveServicePid(this, Process.myPid());
		if (intent.hasExtra(EXTRA_CLIENT_ID)) {
			onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
			// Online is reported only here and never as false, and onReceiveCommandResult is never
			// called, unlike Getui, which reports both from its connection.
			onReceiveOnlineState(this, true);
		} else if (intent.hasExtra(EXTRA_PAYLOAD_ID)) {
			onReceiveMessageData(this, new GTTransmitMessage(intent.getStringExtra(EXTRA_PAYLOAD_ID),
					intent.getByteArrayExtra(EXTRA_PAYLOAD)));
		}
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
