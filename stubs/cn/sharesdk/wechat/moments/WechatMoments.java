// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform, which no registry serves; its client is the app com.tencent.mm.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public WechatMoments() {
		super(NAME, "微信朋友圈", "com.tencent.mm");
	}
}
