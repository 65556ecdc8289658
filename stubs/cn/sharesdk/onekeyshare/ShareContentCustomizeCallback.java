// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback, which no registry serves.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	/** lets the app change what is shared to this platform, just before it is shared */
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
