// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform, which no registry serves; its client is the app com.sina.weibo.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME, "新浪微博", "com.sina.weibo");
	}
}
