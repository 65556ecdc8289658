package cc.zuv.android.plugin.beans;

import android.graphics.drawable.Drawable;

/**
 * plugin feature method
 * 
 * 
 */
public class PluginFeatureMethod {

	/**
	 * A drawable resource name, not a numeric id; the scanner resolves it within the plugin
	 * package and falls back to the star icon.
	 */
	private String iconid; // the method's icon drawable id
	private Drawable icon; // the method's icon
	private boolean needContext; // the method needContext to Excute
	private String title; // the method's name
	/**
	 * The method name in the plugin's component code that this entry invokes.
	 */
	private String methodName; // the plugin method name on the compoent code

	public PluginFeatureMethod() {
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public boolean needContext() {
		return needContext;
	}

	public void setNeedContext(boolean needContext) {
		this.needContext = needContext;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String description) {
		this.title = description;
	}

	public String getIconId() {
		return iconid;
	}

	public void setIconId(String iconid) {
		this.iconid = iconid;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

}
