/*
 * Resolves a base directory for app files, preferring external storage.
 */
package cc.zuv.android.fileio;

import android.os.Environment;

/**
 * 存储根目录
 */
public class StorageUtil {

    /**
     * 外部存储根目录, 例如 /storage/emulated/0
     */
    public static String getExtRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 可用的根目录: 外部存储已挂载时取外部存储, 否则取应用自己的缓存目录
     * (系统启动应用时把 java.io.tmpdir 设为该目录)
     */
    public static String getAvaRoot() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only also falls back
        // to the temp directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return getExtRoot();
        return System.getProperty("java.io.tmpdir");
    }
}
