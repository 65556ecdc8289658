// Stand-in for the MobTech SDK base (com.mob.MobSDK) that ShareSDK needs, which no registry serves: keeps the application context.
package com.mob;

import android.content.Context;

public class MobSDK {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
