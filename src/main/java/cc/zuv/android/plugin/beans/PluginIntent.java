/*
 * Holds one intent entry from plugin.xml: the activity class to start, its title and visibility,
 * and an icon given by resource name plus the resolved Drawable.
 */
package cc.zuv.android.plugin.beans;

import android.graphics.drawable.Drawable;

/**
 * plugin intent: an activity of the plugin, kept by category in the plugin
 */
public class PluginIntent {

	private String title;
	private String className; // the activity class to start
	/**
	 * A drawable resource name resolved within the plugin package, as for feature methods.
	 */
	private String iconid;
	/**
	 * Filled separately from iconid, once the name has been resolved to a Drawable.
	 */
	private Drawable icon;
	private boolean visible; // shown in the holder's menus

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getIconId() {
		return iconid;
	}

	public void setIconId(String iconid) {
		this.iconid = iconid;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
