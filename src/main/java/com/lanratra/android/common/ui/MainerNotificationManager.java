/*
 * Posts and cancels system notifications through one reused NotificationCompat builder, adding
 * lights, sound, vibration, icons and an optional activity to open on tap. If the caller has not
 * set an icon, a library drawable is used and then kept in the field. Session notification ids
 * come from a BKDR hash of the token and user role, so the same pair always gives the same id for
 * a later cancel().
 */
package com.lanratra.android.common.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanratra.android.common.R;

import java.util.Locale;

public class MainerNotificationManager {

	/* 通知管理器 */
	private NotificationManager notifyMgr;
	/* 上下文 */
	private Context mcontext;
	/* 建造器 */
	private NotificationCompat.Builder builder;
	/* 小图标 */
	private int smalliconid;
	private Bitmap largeicon;

	public MainerNotificationManager(Context context) {
		this.mcontext = context;
		// If this lookup returns null, notify, cancel and cancelAll all do nothing.
		notifyMgr = (NotificationManager) mcontext.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(mcontext);
	}

	public void setSmallIcon(int resid) {
		smalliconid = resid;
	}

	public void setLargeIcon(Bitmap bmp) {
		largeicon = bmp;
	}
	
	public void notify(int notifierid, String title, String text, ComponentName component) {
		if (null != notifyMgr) {
			int defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			builder.setContentTitle(title);
			builder.setContentText(text);
			builder.setTicker("新消息");
			builder.setWhen(System.currentTimeMillis());
			builder.setAutoCancel(true);
			builder.setDefaults(defaults);
			// 设置震动
			if (shouldUseVibration()) {
				// Android reads these as durations in milliseconds: 0 wait, 200 on, 250 off, 200
				// on.
				builder.setVibrate(new long[] { 0, 200, 250, 200 });
			}
			// 小图标
			if (0 == this.smalliconid) {
				smalliconid = R.drawable.ic_notifier;
			}
			builder.setSmallIcon(smalliconid);
			// 大图标
			if (null == largeicon) {
				largeicon = BitmapFactory.decodeStream(mcontext.getResources().openRawResource(R.drawable.ic_notifier_default));
			}
			builder.setLargeIcon(largeicon);
			// 设置通知跳转
			if (null != component) {
				Intent intent = new Intent();
				intent.setComponent(component);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The builder is shared, so a content intent set by an earlier call stays on later
				// notifications whose component is null. The notification id is also the request
				// code, so each id keeps its own PendingIntent, and FLAG_UPDATE_CURRENT refreshes
				// it.
				PendingIntent pendingIntent = PendingIntent.getActivity(mcontext, notifierid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
			// 通过Builder生成Notification对象,并发送，调用build()方法
			notifyMgr.notify(notifierid, builder.build());
		}
	}

	public void cancel(int notifierid) {
		if (null != notifyMgr) {
			notifyMgr.cancel(notifierid);
		}
	}

	public void cancelAll() {
		if (null != notifyMgr) {
			notifyMgr.cancelAll();
		}
	}

	private boolean shouldUseVibration() {
		return true;
	}

	
	/**
	 * Multiplies the running hash by 131 and adds each char, and long overflow wraps. For example,
	 * "ab" gives 97*131+98 = 12805.
	 */
	private static long hashBKDR(String str) { // hash BKDR function
		long seed = 131; // 31 131 1313 13131 131313 etc..
		long hash = 0;
		for (int i = 0; i < str.length(); i++) {
			hash = hash * seed + str.charAt(i);
		}
		return hash;
	}

	private String getSessionKey(String token, int userrole) {
		return String.format(Locale.CHINESE, "%s_%d", token, userrole);
	}
	
	public int getSessionNotificationId(String token, int userrole) {
		String sessionKey = getSessionKey(token, userrole);
		// The cast keeps only the low 32 bits, so the id can be negative and different keys can
		// collide.
		int hashedNotificationId = (int) hashBKDR(sessionKey);
		return hashedNotificationId;
	}

}
