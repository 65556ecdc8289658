/*
 * compress and compressQuality both shrink images through the private scale, which never enlarges,
 * and write JPEG bytes with FileIoUtil. ThumbnailsImagePathQuery works on its own against the
 * media store.
 */
package com.lanratra.android.common.ui.utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import cc.zuv.android.fileio.FileIoUtil;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与缩略图查询
 */
public class ImageUtils {

	/**
	 * 按比例缩小到 maxwidth x maxheight 以内(横竖不限, 长边对长边), 再从质量 100 起每次降 10,
	 * 直到不超过 maxsize 字节(最低 10), 以 JPEG 写到 path
	 */
	public static boolean compress(Bitmap bitmap, String path, float maxwidth, float maxheight, int maxsize) {
		// Example: a 4000x3000 bitmap with 1280 and 720 gives maxlong 1280 and maxshort 720. The
		// ratio is min(0.32, 0.24) = 0.24, so the result is 960x720.
		Bitmap scaled = scale(bitmap, Math.max(maxwidth, maxheight), Math.min(maxwidth, maxheight));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The loop stops at quality 10 even when the bytes still exceed maxsize, so the written
		// file may be larger than maxsize.
		while (baos.size() > maxsize && quality > 10) {
			quality -= 10;
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return FileIoUtil.write(baos.toByteArray(), path);
	}

	/**
	 * 读入 src, 长边缩到 maxside 以内, 以 JPEG 质量 quality 写到 dst; src 不能解码时返回 false
	 */
	public static boolean compressQuality(String src, String dst, int maxside, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Power-of-two sampling keeps the decoded long side at least maxside. Example: side 4000
		// and maxside 1000 give inSampleSize 4 and a decoded long side of 1000, which scale then
		// leaves unchanged.
		while (side / (options.inSampleSize * 2) >= maxside)
			options.inSampleSize *= 2;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null)
			return false;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		scale(bitmap, maxside, maxside).compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return FileIoUtil.write(baos.toByteArray(), dst);
	}

	/**
	 * 媒体库中图片 imageid 的缩略图路径, 没有时为 null
	 */
	public static String ThumbnailsImagePathQuery(Context context, long imageid) {
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.DATA }, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
				new String[] { String.valueOf(imageid) }, null);
		if (cursor == null)
			return null;
		try {
			// Only the first matching row is read; the finally block closes the cursor on every
			// path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private static Bitmap scale(Bitmap bitmap, float maxlong, float maxshort) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The smaller ratio wins, so both sides fit. Math.max(1, …) below keeps very small results
		// at least one pixel wide and high.
		float ratio = Math.min(maxlong / Math.max(w, h), maxshort / Math.min(w, h));
		if (ratio >= 1)
			return bitmap;
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * ratio)), Math.max(1, Math.round(h * ratio)), true);
	}
}
