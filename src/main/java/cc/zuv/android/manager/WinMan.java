/*
 * Reports screen size, density and status-bar height from the Resources and DisplayMetrics
 * captured when the object is built.
 */
package cc.zuv.android.manager;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕信息(像素)
 */
public class WinMan {

	private Resources resources;
	private DisplayMetrics metrics;

	public WinMan(Context context) {
		resources = context.getResources();
		metrics = resources.getDisplayMetrics();
	}

	public int getDefaultWidth() {
		return metrics.widthPixels;
	}

	public int getDefaultHeight() {
		return metrics.heightPixels;
	}

	public float getDensity() {
		return metrics.density;
	}

	/**
	 * 状态栏高度, 系统没有该尺寸时为 0
	 */
	public int getStatusHeight() {
		// getIdentifier returns 0 when the system has no dimen named status_bar_height, and that
		// is why the check is id > 0.
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	/** 例如 1080x1920 */
	public String getScreenInfo() {
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	public String getScreenDebugInfo() {
		// Example output: 1080x1920, density=3.0, dpi=480, xdpi=..., ydpi=....
		return getScreenInfo() + ", density=" + metrics.density + ", dpi=" + metrics.densityDpi
				+ ", xdpi=" + metrics.xdpi + ", ydpi=" + metrics.ydpi;
	}
}
