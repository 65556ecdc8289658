// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, which no registry serves: the four platforms the app shares to.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Platform[] platforms;

	public static synchronized Platform[] getPlatformList() {
		if (platforms == null) {
			// A fixed list of these four platforms, unlike ShareSDK, which lists the platforms set
			// up in its configuration.
			platforms = new Platform[] { new SinaWeibo(), new QQ(), new Wechat(), new WechatMoments() };
		}
		return platforms;
	}

	/** null for a name it does not know */
	public static Platform getPlatform(String name) {
		for (Platform platform : getPlatformList()) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
