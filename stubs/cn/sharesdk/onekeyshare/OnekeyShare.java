// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare, which no registry serves.
// show() lists the platforms not hidden; the one chosen gets what was given (changed by the customize
// callback, if any) and reports through the callback.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OnekeyShare {

	private final Platform.ShareParams params = new Platform.ShareParams();
	private final Set<String> hidden = new HashSet<String>();
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.set("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.set("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.set("url", url);
	}

	public void setComment(String comment) {
		params.set("comment", comment);
	}

	public void setSite(String site) {
		params.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.set("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.set("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.set("venueDescription", venueDescription);
	}

	/** silent: share without an editing page; the stand-in has none either way */
	public void setSilent(boolean silent) {
	}

	/** the stand-in never authorises through a platform's client */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void addHiddenPlatform(String platform) {
		hidden.add(platform);
	}

	public void show(Context context) {
		final List<Platform> shown = new ArrayList<Platform>();
		List<String> labels = new ArrayList<String>();
		for (Platform platform : ShareSDK.getPlatformList()) {
			if (!hidden.contains(platform.getName())) {
				shown.add(platform);
				labels.add(platform.getLabel());
			}
		}
		// A plain list of labels in getPlatformList order, and one tap shares at once, unlike
		// OnekeyShare, which shows its own page of platform icons.
		new AlertDialog.Builder(context).setTitle("分享到")
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(shown.get(which));
					}
				}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams toShare = new Platform.ShareParams(params.toMap());
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, toShare);
		}
		platform.setPlatformActionListener(callback);
		platform.share(toShare);
	}
}
