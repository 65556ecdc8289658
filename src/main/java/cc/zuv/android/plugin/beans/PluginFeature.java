/*
 * Holds one feature read from plugin.xml: its component class name and the methods it exposes, in
 * document order.
 */
package cc.zuv.android.plugin.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * plugin feature: a component class of the plugin and the methods it offers
 */
public class PluginFeature {

	private String name; // the component class name, the same as in the plugin code
	private List<PluginFeatureMethod> methods = new ArrayList<PluginFeatureMethod>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PluginFeatureMethod> getMethods() {
		// The live list is returned, so callers' changes show up in this feature.
		return methods;
	}

	public void addMethod(PluginFeatureMethod method) {
		methods.add(method);
	}
}
