/*
 * Finds installed packages that share the host app's sharedUserId and builds a Plugin for each
 * from package-manager data plus the plugin.xml asset, which is read through that package's own
 * context. search() fills the plugins list, and both getters read that list, so they return
 * nothing useful until search has run. search never clears the list, so each call adds to what
 * earlier calls found. Each candidate is first filled with label, icon, versions and package name.
 * getPluginFeatureByXML then swaps it for the parsed object, copies those fields across, resolves
 * icons by name through getDrawable, and counts methods and visible intents. Packages whose
 * context or plugin.xml fails are dropped, and the list is finally sorted by plugin order.
 */
package cc.zuv.android.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import cc.zuv.android.plugin.beans.Plugin;
import cc.zuv.android.plugin.beans.PluginFeature;
import cc.zuv.android.plugin.beans.PluginFeatureMethod;
import cc.zuv.android.plugin.beans.PluginIntent;
import cc.zuv.android.plugin.util.XMLParse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 搜索Plugin，扫描支持的plugin，并解析plugin.xml文件 以及扫描到 PluginFeature 及
 * PluginFeatureMethod Feature的名字要求一致，一般在属性界面访问到
 *
 */
public class PluginSearch {

	private static final String TAG = PluginSearch.class.getName();

	/**
	 * Asset file name opened from each candidate package's own assets, not from the host's.
	 */
	private static final String PLUGIN_XML = "plugin.xml";

	/**
	 * holdercontext supplies the package manager and creates the plugin contexts; plugincontext is
	 * overwritten for every package parsed, so after search it holds the last one tried.
	 */
	private Context holdercontext; // context for holder aki this current
									// application
	private Context plugincontext; // plugin package's context

	/**
	 * Filled only by search and sorted there; getPlugins() hands out this same instance, so
	 * callers see later additions.
	 */
	private List<Plugin> plugins;

	public PluginSearch(Context context) {
		this.holdercontext = context;
		plugins = new ArrayList<Plugin>();
	}

	public List<Plugin> getPlugins() {
		return plugins;
	}

	/**
	 * Builds a new list of the plugins whose resource flag equals isresource, kept in the sorted
	 * order; it is empty if search has not run.
	 */
	public List<Plugin> getPlugins(boolean isresource) {
		List<Plugin> rplugins = new ArrayList<Plugin>();
		for (Plugin plugin : plugins) {
			if (isresource == plugin.isResource())
				rplugins.add(plugin);
		}
		return rplugins;
	}

	public void search() {

		PackageManager pm = holdercontext.getPackageManager();
		String holderpkgname = holdercontext.getPackageName();
		PackageInfo holderpackage = null;
		try {
			holderpackage = pm.getPackageInfo(holderpkgname, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			Log.e(TAG, "Cann't Locate Package: " + holderpkgname);
		}

		// When the host's own package info cannot be read, no package is scanned, but the list is
		// still sorted below.
		if (holderpackage != null) {

			String sharedUID = holderpackage.sharedUserId;// 取出宿主程序的UID
			// 查询的程序信息放在packages中, 里面有供应商的信息 来源
			List<PackageInfo> pkgs = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			// filter the plugin by found plugin's manifest
			for (PackageInfo pkg : pkgs) {
				// Plugins are the packages that share the holder's sharedUserId, excluding the
				// holder itself. If the holder declares no sharedUserId, no package matches.
				if (sharedUID != null && sharedUID.equals(pkg.sharedUserId)
						&& !holderpkgname.equals(pkg.packageName)) {

					String applabel = pm.getApplicationLabel(
							pkg.applicationInfo).toString();// 获取包的名称
					Drawable appicon = pm.getApplicationIcon(pkg.applicationInfo);// 获取包图标

					/**
					 * the plugin found take as the basic package information,
					 * fill the Plugin object
					 */
					Plugin plugin = new Plugin();
					plugin.setPluginAppLable(applabel);
					plugin.setPluginAppIcon(appicon);
					plugin.setPluginVerName(pkg.versionName);
					plugin.setPluginVerCode(pkg.versionCode);
					plugin.setPluginPkgName(pkg.packageName);

					// Returns a different object built from plugin.xml, or null when the package
					// context or the asset fails, in which case this package is skipped.
					plugin = getPluginFeatureByXML(plugin);
					if (plugin != null)
						plugins.add(plugin);

				}

			}

		}
		// Uses Plugin.compareTo, so plugins come out in ascending order; Collections.sort is
		// stable, so equal orders keep scan order.
		Collections.sort(plugins);
	}

	/**
	 * Get the plugin feature by the plugin's plugin.xml
	 */
	private Plugin getPluginFeatureByXML(Plugin plugin) {

		Plugin xmlplugin;
		try {

			// The context reaches the plugin package's resources and assets; the flags include its
			// code and ignore security checks, and a missing package throws NameNotFoundException.
			plugincontext = holdercontext.createPackageContext(
					plugin.getPluginPkgName(), Context.CONTEXT_INCLUDE_CODE
							| Context.CONTEXT_IGNORE_SECURITY);

			// read plugin.xml from asset folder
			XMLParse parser = new XMLParse();
			InputStream pluginXmlInput = plugincontext.getAssets().open(
					PLUGIN_XML);
			xmlplugin = parser.parsePluginXML(pluginXmlInput);

			// Attached so Plugin.getDrawable can resolve icon names later against the plugin's
			// resources.
			xmlplugin.setContext(plugincontext);

			/**
			 * rebuild the plugin fields
			 */
			xmlplugin.setPluginAppIcon(plugin.getPluginAppIcon());
			// The parsed object carries none of the package-manager data, so label, icon, versions
			// and package name are copied from the placeholder built in search.
			xmlplugin.setPluginAppLable(plugin.getPluginAppLable());
			xmlplugin.setPluginVerName(plugin.getPluginVerName());
			xmlplugin.setPluginVerCode(plugin.getPluginVerCode());
			xmlplugin.setPluginPkgName(plugin.getPluginPkgName());

			/**
			 * read the plugin's context drawable resource
			 */
			Drawable icon = getDrawable(plugincontext,
					xmlplugin.getPluginIconID(), plugin.getPluginPkgName());
			xmlplugin.setPluginIcon(icon);

			// Counts methods over all features; two features with 2 and 3 methods give 5. Every
			// method also gets its icon resolved here.
			int count = 0;
			for (PluginFeature feature : xmlplugin.getFeatures())
				for (PluginFeatureMethod method : feature.getMethods()) {
					count++;
					icon = getDrawable(plugincontext, method.getIconId(),
							plugin.getPluginPkgName());
					method.setIcon(icon);
				}
			xmlplugin.setFeatureMethodCount(count);

			Map<String, PluginIntent> intents = xmlplugin.getIntents();
			Set<Entry<String, PluginIntent>> entrys = intents.entrySet();
			Iterator<Entry<String, PluginIntent>> iterator = entrys.iterator();
			// Reused for intents, but only visible ones are counted: three intents with one
			// visible give 1. Every intent still gets an icon.
			count = 0;
			while (iterator.hasNext()) {
				Entry<String, PluginIntent> entry = iterator.next();
				PluginIntent intent = entry.getValue();
				if (intent.isVisible())
					count++;
				icon = getDrawable(plugincontext, intent.getIconId(),
						plugin.getPluginPkgName());
				intent.setIcon(icon);
				// Stores the value again under its existing key, which changes no map structure,
				// so the iterator stays valid.
				intents.put(entry.getKey(), intent);
			}
			xmlplugin.setVisibleIntentCount(count);

		} catch (NameNotFoundException e) {
			xmlplugin = null;
			Log.e(TAG, "Cann't locate plugin's package");
		} catch (IOException e) {
			xmlplugin = null;
			Log.e(TAG, "Cann't locate plugin's plugin.xml");
		} catch (XmlPullParserException e) {
			xmlplugin = null;
			Log.e(TAG, "Cann't parser plugin's plugin.xml");
		}

		return xmlplugin;
	}

	private Drawable getDrawable(Context context, String iconname,
			String pkgname) {
		// getIdentifier returns 0 when the package has no drawable of that name. The system
		// star_on drawable is then used, so a missing icon name never leaves a null icon.
		int iconid = context.getResources().getIdentifier(iconname, "drawable",
				pkgname);
		Resources resources = context.getResources();
		return resources
				.getDrawable(iconid == 0 ? android.R.drawable.star_on : iconid);
	}
}
