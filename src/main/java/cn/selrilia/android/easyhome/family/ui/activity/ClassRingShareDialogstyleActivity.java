/*
 * Share screen with no view of its own. post checks the network and opens the share box. The share
 * callbacks each send one message to the handler, which shows the outcome as a toast and closes
 * the screen. Every path ends in finish: at once when there is no network, or as soon as any
 * result arrives.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.MyKidConfig;
import cn.selrilia.android.easyhome.family.util.ShareSDKUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.ui.utility.ConnectionMan;

import java.util.HashMap;

/**
 * Share box of the class ring: offers the app (its title, logo and download page) to the share
 * platforms, tells the result and closes.
 */
public class ClassRingShareDialogstyleActivity extends UViewRenderActivity implements MyKidConfig, PlatformActionListener {

	// The platforms may answer on another thread, so the result is shown through the main thread.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHARE_SUCCESS:
				toast("分享成功");
				break;
			case HANDLER_SHARE_FAIL:
				toast("分享失败");
				break;
			case HANDLER_SHARE_CANCLE:
				toast("分享已取消");
				break;
			default:
				break;
			}
			// Runs for every message, including an unknown one, so the screen never stays open
			// after a result.
			finish();
		}
	};

	@Override
	public void prev(Bundle savedInstanceState) {
	}

	@Override
	public void find() {
	}

	@Override
	public void bind() {
	}

	@Override
	public void rend() {
	}

	@Override
	public void post() {
		// With no network the share box shows nothing and never answers, so the screen closes here.
		if (!new ConnectionMan(this).isActiveAvailable()) {
			Toast.makeText(this, IConfig.ERRMSG_NETWORK_UNAVALLABLE, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// This screen is its own share listener, so onComplete, onError and onCancel below receive
		// the outcome.
		ShareSDKUtils.showShare(this, this, SHARE_TITLE, "欢迎使用" + SHARE_TITLE, SHARE_IMAGE_URL, SHARE_SITE_DOWNLOAD_URL);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Each callback only posts a message; the toast and finish run later on the main thread.
		handler.sendEmptyMessage(HANDLER_SHARE_SUCCESS);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(HANDLER_SHARE_FAIL);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(HANDLER_SHARE_CANCLE);
	}
}
