// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, which no registry serves.
// A platform's client is valid when its app is installed; there is no platform server, so a share
// completes at once, reporting through the PlatformActionListener what was given to share.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_SHARE = 9;

	private final String name;
	private final String label;
	private final String clientPackage;
	private PlatformActionListener listener;

	protected Platform(String name, String label, String clientPackage) {
		this.name = name;
		this.label = label;
		this.clientPackage = clientPackage;
	}

	public String getName() {
		return name;
	}

	/** the name shown to the user */
	public String getLabel() {
		return label;
	}

	public boolean isClientValid() {
		try {
			MobSDK.getContext().getPackageManager().getPackageInfo(clientPackage, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always reports onComplete, at once and on the caller's thread, and never onError or
	 * onCancel, unlike ShareSDK, which can report a failed or cancelled share.
	 */
	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, params.toMap());
		}
	}

	public static class ShareParams {

		private final HashMap<String, Object> params;

		public ShareParams() {
			params = new HashMap<String, Object>();
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public void set(String key, Object value) {
			params.put(key, value);
		}

		public void setText(String text) {
			set("text", text);
		}

		public void setImageUrl(String imageUrl) {
			set("imageUrl", imageUrl);
		}

		public HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(params);
		}
	}
}
