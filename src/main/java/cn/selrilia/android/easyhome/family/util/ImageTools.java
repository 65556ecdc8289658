/*
 * Queries the media store for the id and path of every external image, newest modification first,
 * and groups them into one FileTraversal per parent folder. A LinkedHashMap keyed by folder path
 * keeps the folders in the order in which their newest image was seen, so the first folder holds
 * the most recently changed image.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.selrilia.android.easyhome.family.persist.FileTraversal;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地图片工具。
 */
public class ImageTools {

	/**
	 * Lists the device's images grouped by folder, newest first; each image is one map of media
	 * id to file path.
	 */
	public static List<FileTraversal> LocalImgFileList(Context context) {
		Map<String, FileTraversal> dirs = new LinkedHashMap<String, FileTraversal>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " desc");
		// A null cursor means the query could not run; an empty list is returned instead.
		if (cursor == null) {
			return new ArrayList<FileTraversal>();
		}
		try {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				// Rows without a file path are skipped, since they cannot be grouped by folder.
				if (path == null) {
					continue;
				}
				File parent = new File(path).getParentFile();
				// Paths with no parent all fall into one shared group.
				String dir = parent != null ? parent.getAbsolutePath() : "";
				FileTraversal ft = dirs.get(dir);
				if (ft == null) {
					ft = new FileTraversal();
					ft.setDirName(parent != null ? parent.getName() : "");
					dirs.put(dir, ft);
				}
				Map<String, String> img = new HashMap<String, String>();
				img.put(id, path);
				ft.getDirImgs().add(img);
			}
		} finally {
			cursor.close();
		}
		return new ArrayList<FileTraversal>(dirs.values());
	}
}
