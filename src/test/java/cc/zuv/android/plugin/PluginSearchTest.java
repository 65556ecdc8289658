/*
 * Builds real apk zip files in a temporary folder, registers them with Robolectric's shadow
 * PackageManager, and runs PluginSearch against them. Four packages cover the cases: two valid
 * plugins that share the holder's sharedUserId, one that shares it but has no plugin.xml, and one
 * with a different id. The assertions check sort order, parsed attributes, feature methods,
 * intents by category, icons and the resource filter.
 */
package cc.zuv.android.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.zuv.android.plugin.beans.Plugin;
import cc.zuv.android.plugin.beans.PluginFeature;
import cc.zuv.android.plugin.beans.PluginIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plugins are the installed packages sharing the holder's sharedUserId; each one's assets/plugin.xml is parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginSearchTest {

	/**
	 * A package counts as a plugin only when its id matches the holder's sharedUserId set below.
	 */
	private static final String SHARED = "cc.zuv.share";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;
	private PackageManager pm;

	@Test
	public void searchParsesPluginXmlOfSharedPackages() throws Exception {
		// The holder is the test application itself.
		app = RuntimeEnvironment.getApplication();
		pm = app.getPackageManager();
		// the holder app that takes plugins declares a sharedUserId
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).sharedUserId = SHARED;

		// Order 2, one feature with two methods, and two intents of which only main is marked
		// visible.
		install("cc.zuv.plugin.camera", SHARED, "2.1",
				"<plugin order=\"2\" title=\"相机\" desc=\"拍照与录像\" icon=\"ic_camera\" resource=\"false\">"
						+ "<feature name=\"cc.zuv.plugin.camera.Camera\">"
						+ "<method name=\"takePhoto\" title=\"拍照\" icon=\"ic_photo\" context=\"true\"/>"
						+ "<method name=\"takeVideo\" title=\"录像\" icon=\"ic_video\"/>"
						+ "</feature>"
						+ "<intent category=\"main\" title=\"相机\" class=\"cc.zuv.plugin.camera.CameraActivity\" icon=\"ic_camera\" visible=\"true\"/>"
						+ "<intent category=\"settings\" title=\"设置\" class=\"cc.zuv.plugin.camera.SettingActivity\" icon=\"ic_setting\"/>"
						+ "</plugin>");
		// Order 1 and resource true, so it sorts first and is the only resource plugin.
		install("cc.zuv.plugin.skin", SHARED, "1.0",
				"<plugin order=\"1\" title=\"皮肤\" icon=\"ic_skin\" resource=\"true\"><feature name=\"cc.zuv.plugin.skin.Skin\">"
						+ "<method name=\"apply\" title=\"换肤\" icon=\"ic_skin\"/></feature></plugin>");
		install("cc.zuv.plugin.broken", SHARED, "1.0", null); // no plugin.xml: skipped
		install("com.other.app", "com.other.share", "1.0", "<plugin order=\"0\" title=\"其他\"/>"); // not sharing the id

		PluginSearch search = new PluginSearch(app);
		// Results are read only after search has run.
		search.search();

		List<Plugin> plugins = search.getPlugins();
		assertEquals(2, plugins.size());
		assertEquals("皮肤", plugins.get(0).getPluginTitle()); // sorted by order
		Plugin camera = plugins.get(1);
		assertEquals("cc.zuv.plugin.camera", camera.getPluginPkgName());
		assertEquals("相机", camera.getPluginTitle());
		assertEquals("拍照与录像", camera.getPluginDesc());
		assertEquals("2.1", camera.getPluginVerName());
		// Methods are counted across features: takePhoto and takeVideo make 2.
		assertEquals(2, camera.getFeatureMethodCount());
		// main has visible true and settings has no visible attribute, so the count is 1.
		assertEquals(1, camera.getVisibleIntentCount());
		PluginFeature feature = camera.getFeatures().get(0);
		assertEquals("cc.zuv.plugin.camera.Camera", feature.getName());
		assertEquals("takePhoto", feature.getMethods().get(0).getMethodName());
		assertEquals(true, feature.getMethods().get(0).needContext());
		// takeVideo has no context attribute, which parses as false.
		assertEquals(false, feature.getMethods().get(1).needContext());
		assertNotNull(feature.getMethods().get(0).getIcon()); // a name the plugin lacks falls back to the star icon
		// Intents are keyed by their category attribute.
		PluginIntent main = camera.getIntents().get("main");
		assertEquals("cc.zuv.plugin.camera.CameraActivity", main.getClassName());
		assertEquals("cc.zuv.plugin.camera.SettingActivity", camera.getIntents().get("settings").getClassName());
		assertNotNull(camera.getPluginIcon());

		// true keeps plugins whose resource is true and false keeps the rest, so skin and camera
		// appear once each.
		List<Plugin> resources = search.getPlugins(true);
		assertEquals(1, resources.size());
		assertEquals("cc.zuv.plugin.skin", resources.get(0).getPluginPkgName());
		assertEquals(1, search.getPlugins(false).size());
	}

	/** Installs a package whose apk holds assets/plugin.xml (none when xml is null). */
	private void install(String pkg, String sharedUserId, String version, String xml) throws Exception {
		// The apk is a real zip with a single entry. Without xml it holds readme.txt instead, so
		// the file exists but has no plugin.xml.
		File apk = tmp.newFile(pkg + ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry(xml == null ? "assets/readme.txt" : "assets/plugin.xml"));
			// A UTF-8 XML declaration is prepended to match the bytes written.
			zip.write((xml == null ? "" : "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.sharedUserId = sharedUserId;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// Both source paths point at the same zip.
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		// The shadow manager then lists the package among the installed ones.
		shadowOf(pm).installPackage(info);
	}
}
