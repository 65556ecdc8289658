/*
 * Wraps a native ffmpeg entry point so Java code can transcode, cut and join media files. A static
 * block loads the codec libraries and then the glue library, recording success in a shared flag.
 * compress, strip and merge each check their inputs exist, create the output's parent folder, and
 * hand an ffmpeg argument array to runDebug, which prints it and calls the native run. Each
 * returns false when an input is missing or run yields a negative status.
 */
package cc.zuv.android.ffmpeg;

import java.io.File;

/**
 * 只支持libx264编码
 */
public class FFMpegKit {

    /**
     * Set only by the static block and shared by all instances, so isLoaded gives every caller the
     * same answer.
     */
    private static boolean isLoaded_ = false;

    static {
        // The base libraries load before the glue library, in the listed order; the first
        // UnsatisfiedLinkError skips the remaining loads and leaves the flag false.
        try {
            // 先加载基本库
            // 1.x264-148
            // 2.avutil-54
            // 3.swresample-1
            // 4.avcodec-56
            // 5.avformat-56
            // 6.swscale-3
            // 7.avfilter-5
            System.loadLibrary("x264-148");
            System.loadLibrary("avutil-54");
            System.loadLibrary("swresample-1");
            System.loadLibrary("avcodec-56");
            System.loadLibrary("avformat-56");
            System.loadLibrary("swscale-3");
            System.loadLibrary("avfilter-5");

            // 装配库
            System.loadLibrary("zuva-ffmpeg");

            isLoaded_ = true;
        } catch (UnsatisfiedLinkError e) {
            isLoaded_ = false;
            System.err.print("UnsatisfiedLinkError: " + e);
        }
    }

    public boolean isLoaded() {
        return isLoaded_;
    }

    /**
     * 须配置jni/*.so需要的依赖
     * 
     * @param srcpath
     * @param dstpath
     * @return
     */
    public boolean compress(File srcpath, File dstpath) {

        boolean flag = true;

        if (srcpath.exists()) {
            if (!dstpath.getParentFile().exists()) {
                dstpath.getParentFile().mkdirs();
            }
            // Scales video to 320x240 and re-encodes it with libx264, while the audio stream is
            // copied unchanged.
            String[] command = { "ffmpeg", "-i", srcpath.getAbsolutePath(), "-s", "320x240", "-vcodec", "libx264",
                    "-acodec", "copy", dstpath.getAbsolutePath() };
            int ret = runDebug(command);
            if (ret < 0) {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /***
     * 提取片段
     * 
     * @param srcpath
     * @param dstpath
     * @param offset
     *            unit: seconds
     * @param limit
     *            unit: seconds
     * @return
     */
    public boolean strip(File srcpath, File dstpath, String offset, String limit) {
        boolean ret = true;
        if (srcpath.exists()) {
            if (!dstpath.getParentFile().exists()) {
                dstpath.getParentFile().mkdirs();
            }

            // With both arguments null the clip starts at 00:00:05 and lasts 00:00:06, covering
            // seconds five to eleven; both streams are copied without re-encoding.
            String start = offset != null ? offset : "00:00:05";
            String duration = limit != null ? limit : "00:00:06";
            String[] command = { "ffmpeg", "-i", srcpath.getAbsolutePath(), "-ss", start, "-t", duration,
                    "-vcodec", "copy", "-acodec", "copy", dstpath.getAbsolutePath() };
            int status = runDebug(command);
            if (status < 0) {
                ret = false;
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /***
     * 合并成MP4所支持的格式，可以进行演示
     * 
     * @param srcpath1
     * @param srcpath2
     * @param dstpath
     * @return
     */
    public boolean merge(File srcpath1, File srcpath2, File dstpath) {
        boolean flag = true;

        if (srcpath1.exists() && srcpath2.exists()) {
            if (!dstpath.getParentFile().exists()) {
                dstpath.getParentFile().mkdirs();
            }

            // -y lets ffmpeg overwrite an existing output file; -strict -2 permits ffmpeg's
            // experimental encoders.
            String[] command = { "ffmpeg", "-i", srcpath1.getAbsolutePath(), "-i", srcpath2.getAbsolutePath(),
                    "-strict", "-2", "-y", dstpath.getAbsolutePath() };
            int ret = runDebug(command);
            if (ret < 0) {
                flag = false;
            }
        } else {
            flag = false;
        }

        return flag;
    }

    /**
     * 打印命令后调用native方法执行ffmpeg，出错时返回-1
     * 
     * @param cmds
     * @return
     */
    public int runDebug(String[] cmds) {
        StringBuilder cmdBuf = new StringBuilder();
        for (String cd : cmds) {
            cmdBuf.append(cd);
        }
        System.out.println("run ffmpeg command : " + cmdBuf.toString());
        // Stays -1 if run throws, so callers see that case the same way as a negative native
        // status.
        int result = -1;
        try {
            result = run(cmds);
        } catch (Exception e) {
            System.err.print(e.toString());
        }
        return result;

    }

    /**
     * Takes an argv-style array with the program name first; it needs the libraries loaded by the
     * static block.
     */
    public static native int run(String[] cmds);
}
