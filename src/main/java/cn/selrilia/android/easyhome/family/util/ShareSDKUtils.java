/*
 * Builds and opens a one-click share panel for a title, text, image and link, but only while a
 * network connection is active. The short overload reuses the share link as the title link, leaves
 * the comment empty and supplies a fixed site name and site URL, then hands off to the full
 * overload. The full overload fills in the panel, hides Sina Weibo, WeChat, QQ and WeChat Moments
 * when their client is not valid, and attaches a customizer that, for Sina Weibo only, appends the
 * link to the text before sending.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.selrilia.android.easyhome.family.MyKidConfig;

import com.lanratra.android.common.ui.utility.ConnectionMan;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareSDKUtils implements MyKidConfig {
	private final static Logger logger = LoggerFactory
			.getLogger(ShareSDKUtils.class);

	public static void showShare(PlatformActionListener mPlatformActionListener,
			Context context, String title, String content, String imgUrl,
			String shareUrl) {
		// The same shareUrl fills both the titleUrl and url parameters of the full overload.
		showShare(mPlatformActionListener, context, title, shareUrl,
				content, imgUrl, shareUrl, "", "易家园家长端",
				"http://www.homeshare.example");
	}

	public static void showShare(PlatformActionListener mPlatformActionListener,
			Context context, String title, String titleUrl, String content,
			String imgUrl, String shareUrl, String commentStr, String siteStr,
			String siteUrlStr) {
		ConnectionMan connMan = new ConnectionMan(context);
		// 无可用网络时不弹出分享
		if (connMan.isActiveAvailable()) {
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(title);
			oks.setTitleUrl(titleUrl);
			oks.setText(content);
			oks.setImageUrl(imgUrl);
			oks.setUrl(shareUrl);
			oks.setComment(commentStr);
			oks.setSite(siteStr);
			oks.setSiteUrl(siteUrlStr);
			oks.setSilent(false);
			oks.setVenueName("青禾");
			oks.setVenueDescription("青禾学堂");
			oks.disableSSOWhenAuthorize();
			oks.setCallback(mPlatformActionListener);
			oks.setShareContentCustomizeCallback(new ShareContentCustomize(
					content, shareUrl, imgUrl));
			// Only logs the Weibo client check; the same check is repeated below to decide
			// visibility.
			logger.info(""
					+ ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid());
			// 未安装客户端的平台不显示
			if(!ShareSDK.getPlatform(SinaWeibo.NAME).isClientValid())
				oks.addHiddenPlatform(SinaWeibo.NAME);
			// Each platform is checked separately, so any mix of installed clients stays visible
			// while the rest are hidden.
			if(!ShareSDK.getPlatform(Wechat.NAME).isClientValid())
				oks.addHiddenPlatform(Wechat.NAME);
			if(!ShareSDK.getPlatform(QQ.NAME).isClientValid())
				oks.addHiddenPlatform(QQ.NAME);
			if(!ShareSDK.getPlatform(WechatMoments.NAME).isClientValid())
				oks.addHiddenPlatform(WechatMoments.NAME);
			// 启动分享
			oks.show(context);
		}
	}

	/**
	 * Keeps the text, link and image from the showShare call so they can be rewritten per platform
	 * when the user picks one.
	 */
	private static class ShareContentCustomize implements
			ShareContentCustomizeCallback {
		private String m_text;
		private String m_url;
		private String m_img_url;

		public ShareContentCustomize(String text, String url,
				String img_url) {
			this.m_text = text;
			this.m_url = url;
			this.m_img_url = img_url;
		}

		@Override
		public void onShare(Platform platform,
				cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
			// 新浪微博把链接拼到正文后面
			if (SinaWeibo.NAME.equals(platform.getName())) {
				// The link is joined with no separator: text "Hi" and url "u" give "Hiu".
				m_text = m_text + m_url;
				paramsToShare.setText(m_text);
				paramsToShare.setImageUrl(m_img_url);
			}
		}
	}
}
