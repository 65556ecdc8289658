/*
 * Builds a Plugin from plugin.xml with a pull parser, looking only at start tags. plugin sets the
 * top-level attributes, and feature starts a new PluginFeature that later method tags are added
 * to. intent entries are filed under their category attribute. Nesting is not checked: the parser
 * tracks only the most recent feature. Errors in the XML structure or in the order number
 * propagate to the caller.
 */
package cc.zuv.android.plugin.util;

import android.util.Xml;

import cc.zuv.android.plugin.beans.Plugin;
import cc.zuv.android.plugin.beans.PluginFeature;
import cc.zuv.android.plugin.beans.PluginFeatureMethod;
import cc.zuv.android.plugin.beans.PluginIntent;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a plugin's assets/plugin.xml:
 *
 * <pre>
 * &lt;plugin order="1" title="..." desc="..." icon="drawable_name" resource="false"&gt;
 *     &lt;feature name="component.ClassName"&gt;
 *         &lt;method name="methodName" title="..." icon="drawable_name" context="true"/&gt;
 *     &lt;/feature&gt;
 *     &lt;intent category="..." title="..." class="activity.ClassName" icon="drawable_name" visible="true"/&gt;
 * &lt;/plugin&gt;
 * </pre>
 *
 * Missing attributes are null, 0 or false; the package fields are filled by the scanner.
 */
public class XMLParse {

	public Plugin parsePluginXML(InputStream input) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(input, "UTF-8");

		Plugin plugin = new Plugin();
		PluginFeature feature = null;
		// Text, end tags and unknown tags are skipped; the loop stops at END_DOCUMENT.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG)
				continue;
			String tag = parser.getName();
			if ("plugin".equals(tag)) {
				String order = parser.getAttributeValue(null, "order");
				// A missing order becomes 0. Surrounding spaces are trimmed, and a non-numeric
				// value throws NumberFormatException out of this method.
				plugin.setPluginOrder(order == null ? 0 : Integer.parseInt(order.trim()));
				plugin.setPluginTitle(parser.getAttributeValue(null, "title"));
				plugin.setPluginDesc(parser.getAttributeValue(null, "desc"));
				plugin.setPluginIconID(parser.getAttributeValue(null, "icon"));
				// parseBoolean is true only for "true" in any letter case, so a missing attribute
				// gives false.
				plugin.setResource(Boolean.parseBoolean(parser.getAttributeValue(null, "resource")));
			} else if ("feature".equals(tag)) {
				// This feature stays current until the next feature tag, so every following method
				// tag is attached to it.
				feature = new PluginFeature();
				feature.setName(parser.getAttributeValue(null, "name"));
				plugin.addFeature(feature);
			} else if ("method".equals(tag) && feature != null) {
				PluginFeatureMethod method = new PluginFeatureMethod();
				method.setMethodName(parser.getAttributeValue(null, "name"));
				method.setTitle(parser.getAttributeValue(null, "title"));
				method.setIconId(parser.getAttributeValue(null, "icon"));
				method.setNeedContext(Boolean.parseBoolean(parser.getAttributeValue(null, "context")));
				feature.addMethod(method);
			} else if ("intent".equals(tag)) {
				PluginIntent intent = new PluginIntent();
				intent.setTitle(parser.getAttributeValue(null, "title"));
				intent.setClassName(parser.getAttributeValue(null, "class"));
				intent.setIconId(parser.getAttributeValue(null, "icon"));
				intent.setVisible(Boolean.parseBoolean(parser.getAttributeValue(null, "visible")));
				// The category is passed as read, and may be null when the attribute is absent.
				plugin.putIntent(parser.getAttributeValue(null, "category"), intent);
			}
		}
		return plugin;
	}
}
