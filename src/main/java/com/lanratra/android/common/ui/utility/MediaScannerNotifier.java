/*
 * Construction starts the connection. The scanner then calls onMediaScannerConnected, which starts
 * the scan, and onScanCompleted, which disconnects.
 */
package com.lanratra.android.common.ui.utility;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * 通知媒体库扫描新文件, 使其出现在相册中; 扫描完成后断开
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

	private String path;
	private MediaScannerConnection connection;

	public MediaScannerNotifier(Context context, String path) {
		this.path = path;
		connection = new MediaScannerConnection(context, this);
		connection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		// 类型由扫描器按扩展名判断
		connection.scanFile(path, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The path parameter here hides the field; either way, the connection closes after one
		// scan.
		connection.disconnect();
	}
}
