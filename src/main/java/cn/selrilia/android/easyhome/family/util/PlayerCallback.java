/*
 * Callback interface that a player uses to report that it is ready and that it has finished.
 */
package cn.selrilia.android.easyhome.family.util;

/**
 * 播放器回调接口。
 */
public interface PlayerCallback {
    void onPrepared();

    void onCompletion();
}
