/*
 * Formats playback times and filters repeated taps, using one click time shared across all views.
 */
package cn.selrilia.android.easyhome.family.util;

import android.view.View;

import java.util.Locale;

/**
 * 播放计时与防连击工具。
 */
public class PlayerTimeUtils {

	private static long lastClickTime;

	/**
	 * True when a click follows the previous one within 500 ms.
	 */
	public static boolean isFastDoubleClick(View v) {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Every call records its time, so the first call compares against zero and is never a
		// double click.
		lastClickTime = time;
		return interval < 500;
	}

	/**
	 * 毫秒转为 mm:ss，例如 65000 得 "01:05"。
	 */
	public static String convertMilliSecondToMinute2(int millis) {
		int seconds = millis / 1000;
		// Minutes are not capped at 59 or turned into hours: 6000000 ms gives "100:00".
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
