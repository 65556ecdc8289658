/*
 * Builds ACTION_VIEW intents for an APK file and for a media address, leaving the choice of
 * handling app to the system.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 打开文件的Intent：安装APK、播放媒体。
 */
public class FileIntent {

	public static Intent getInstallIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * The type comes from the address's extension; an unknown extension is opened as video.
	 */
	public static Intent getMediaIntent(String url) {
		// The type follows the extension, e.g. an address ending in .mp3 is typed audio/mpeg.
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), type != null ? type : "video/*");
		return intent;
	}
}
