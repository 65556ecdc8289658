/*
 * Holds one plugin: package-manager data (label, icon, versions, package name), values from
 * plugin.xml (title, description, icon name, order, resource flag), its features, and its intents
 * keyed by category. It also stores two counts that are set from outside. The constructor creates
 * empty feature and intent collections so addFeature and putIntent work at once; the setters can
 * replace them. Instances sort ascending by pluginOrder, and getDrawable needs a context and
 * package name set first.
 */
package cc.zuv.android.plugin.beans;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Plugin Class
 * 
 * a class to represent a plugin which set of a dynamic feature package
 * 
 */
public class Plugin implements Comparable<Plugin> {

	/**
	 * Plugin package's context; getDrawable reads resources through it, so it must be set before
	 * that call.
	 */
	private Context pluginContext;
	private String pluginAppLable;
	private Drawable pluginAppIcon;
	private String pluginVerName;
	private int pluginVerCode;
	private String pluginPkgName;
	/**
	 * Sort key used by compareTo; lower values come first.
	 */
	private int pluginOrder;

	private String pluginTitle;
	private String pluginDesc;
	/**
	 * A drawable resource name, not a numeric id; it is resolved with getIdentifier.
	 */
	private String pluginIconID;
	private Drawable pluginIcon;

	private boolean isResource; // check if plugin is a type of Resource or a
								// feature activity

	private List<PluginFeature> features;
	/**
	 * Keyed by category as passed to putIntent; putting a category twice keeps only the later
	 * intent.
	 */
	private Map<String, PluginIntent> intents;

	/**
	 * Neither count is computed here; each holds whatever was last passed to its setter.
	 */
	private int featureMethodCount;
	private int visibleIntentCount;

	public String getPluginAppLable() {
		return pluginAppLable;
	}

	public void setPluginAppLable(String pluginLable) {
		this.pluginAppLable = pluginLable;
	}

	public Drawable getPluginAppIcon() {
		return pluginAppIcon;
	}

	public void setPluginAppIcon(Drawable pluginAppIcon) {
		this.pluginAppIcon = pluginAppIcon;
	}

	public String getPluginVerName() {
		return pluginVerName;
	}

	public void setPluginVerName(String pluginVerName) {
		this.pluginVerName = pluginVerName;
	}

	public int getPluginVerCode() {
		return pluginVerCode;
	}

	public void setPluginVerCode(int pluginVerCode) {
		this.pluginVerCode = pluginVerCode;
	}

	public String getPluginPkgName() {
		return pluginPkgName;
	}

	public void setPluginPkgName(String pluginPkgName) {
		this.pluginPkgName = pluginPkgName;
	}

	public int getPluginOrder() {
		return pluginOrder;
	}

	public void setPluginOrder(int pluginOrder) {
		this.pluginOrder = pluginOrder;
	}

	public String getPluginTitle() {
		return pluginTitle;
	}

	public void setPluginTitle(String pluginTitle) {
		this.pluginTitle = pluginTitle;
	}

	public String getPluginDesc() {
		return pluginDesc;
	}

	public void setPluginDesc(String pluginDesc) {
		this.pluginDesc = pluginDesc;
	}

	public String getPluginIconID() {
		return pluginIconID;
	}

	public void setPluginIconID(String pluginIconID) {
		this.pluginIconID = pluginIconID;
	}

	public boolean isResource() {
		return isResource;
	}

	public void setResource(boolean isResource) {
		this.isResource = isResource;
	}

	public Context getContext() {
		return pluginContext;
	}

	public void setContext(Context context) {
		this.pluginContext = context;
	}

	public List<PluginFeature> getFeatures() {
		return features;
	}

	public void addFeature(PluginFeature feature) {
		features.add(feature);
	}

	public void setFeatures(List<PluginFeature> features) {
		this.features = features;
	}

	public Map<String, PluginIntent> getIntents() {
		return intents;
	}

	public void setIntents(Map<String, PluginIntent> intents) {
		this.intents = intents;
	}

	public void putIntent(String category, PluginIntent intent) {
		intents.put(category, intent);
	}

	public Drawable getPluginIcon() {
		return pluginIcon;
	}

	public void setPluginIcon(Drawable pluginIcon) {
		this.pluginIcon = pluginIcon;
	}

	public int getFeatureMethodCount() {
		return featureMethodCount;
	}

	public void setFeatureMethodCount(int count) {
		this.featureMethodCount = count;
	}

	public int getVisibleIntentCount() {
		return visibleIntentCount;
	}

	public void setVisibleIntentCount(int visibleIntentCount) {
		this.visibleIntentCount = visibleIntentCount;
	}

	/**
	 * Looks the name up as a drawable in pluginPkgName through pluginContext. An identifier of 0
	 * (no such name) falls back to the system star_on drawable.
	 */
	public Drawable getDrawable(String iconname) {
		int iconid = pluginContext.getResources().getIdentifier(iconname,
				"drawable", pluginPkgName);
		Resources resources = pluginContext.getResources();
		return resources
				.getDrawable(iconid == 0 ? android.R.drawable.star_on : iconid);
	}

	public Plugin() {
		features = new ArrayList<PluginFeature>();
		intents = new HashMap<String, PluginIntent>();
	}

	/**
	 * Negative when this order is smaller: orders 1 and 3 give -2, so sorting yields ascending
	 * order.
	 */
	@Override
	public int compareTo(Plugin p) {
		return pluginOrder - p.getPluginOrder();
	}

}
