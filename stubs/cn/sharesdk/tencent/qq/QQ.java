// Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform, which no registry serves; its client is the app com.tencent.mobileqq.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME, "QQ", "com.tencent.mobileqq");
	}
}
