/*
 * Writes a bitmap to a file path as a JPEG at quality 100, printing any error instead of throwing
 * it.
 */
package cn.selrilia.android.easyhome.family.util;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class BitMapUtil {

    /**
     * 压缩位图并保存到指定路径
     *
     * @param picPath 图片地址
     * @param bitmap  位图
     */
    public static void imageCompress(String picPath, Bitmap bitmap) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(picPath);
            bos = new BufferedOutputStream(fos);
            // A null bitmap still leaves an empty file, because opening the stream above already
            // created or truncated it.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered stream flushes it and also closes fos, so the later close
                // on fos has nothing left to do.
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
