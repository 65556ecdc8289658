/*
 * Small file helpers: they create directories, and they write bytes or a JPEG-encoded Bitmap to a
 * path. Failures are reported by the boolean result, and write errors are logged.
 */
package cc.zuv.android.fileio;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件读写
 */
public class FileIoUtil {

    private final static Logger logger = LoggerFactory.getLogger(FileIoUtil.class);

    /**
     * 创建目录(含上级目录), 已存在也返回 true
     */
    public static boolean makeFolder(String path) {
        File dir = new File(path);
        // Checking isDirectory first makes an existing directory count as success. mkdirs returns
        // false when creation fails, for example when a plain file already has that name.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 以 JPEG 写出图片, quality 0-100
     */
    public static boolean writeBmp(Bitmap bmp, int quality, String path) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole image is compressed into memory first; if compress reports failure, nothing is
        // written to disk.
        return bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos) && write(baos.toByteArray(), path);
    }

    /**
     * 把 data 写到文件 path (覆盖)
     */
    public static boolean write(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            // An existing file is truncated. A missing parent directory raises
            // FileNotFoundException, which is an IOException, so the method returns false.
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            logger.error("写文件失败: " + path, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    // An error while closing is ignored, so the method still returns true after a
                    // successful write.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
