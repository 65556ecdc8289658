// Stand-in for the Xiaomi push SDK's com.xiaomi.mipush.sdk.PushMessageReceiver, which no registry serves.
// The app's subclass is declared in the manifest for ACTION; a broadcast of ACTION to the app's package with
// EXTRA_TYPE (one of the TYPE_ values) and EXTRA_MESSAGE (a MiPushMessage or MiPushCommandMessage) reaches the
// matching callback, with the application as context, as the real SDK's messages do.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	public static final String EXTRA_TYPE = "message_type";
	public static final String EXTRA_MESSAGE = "key_message";
	public static final String TYPE_PASS_THROUGH = "pass_through";
	public static final String TYPE_ARRIVED = "arrived";
	public static final String TYPE_CLICKED = "clicked";
	public static final String TYPE_COMMAND = "command";

	static void send(Context context, String type, Serializable message) {
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type)
				.putExtra(EXTRA_MESSAGE, message));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Context app = context.getApplicationContext();
		String type = intent.getStringExtra(EXTRA_TYPE);
		Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
		if (TYPE_COMMAND.equals(type)) {
			MiPushCommandMessage command = (MiPushCommandMessage) message;
			if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
				onReceiveRegisterResult(app, command);
			}
			onCommandResult(app, command);
		} else if (TYPE_ARRIVED.equals(type)) {
			onNotificationMessageArrived(app, (MiPushMessage) message);
		} else if (TYPE_CLICKED.equals(type)) {
			onNotificationMessageClicked(app, (MiPushMessage) message);
		} else if (TYPE_PASS_THROUGH.equals(type)) {
			onReceivePassThroughMessage(app, (MiPushMessage) message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
