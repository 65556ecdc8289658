// Stand-in for the Huawei HMS agent (com.huawei.android.hms.agent.HMSAgent), which no registry serves.
// There are no Huawei mobile services here to connect to: init only reports whether it was given an application;
// tokens and messages come only as the broadcasts described in PushReceiver.
package com.huawei.android.hms.agent;

import android.app.Application;

public class HMSAgent {

	public static boolean init(Application app) {
		return app != null;
	}
}
