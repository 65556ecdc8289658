/*
 * Callbacks for file transfers: reported length, loaded byte count and failures, each keyed by
 * URL.
 */
package com.lanratra.android.common.smarthttp;

public abstract interface HttpFileListener {

    public abstract void onLength(String url, long length);

    public abstract void onProgess(String url, long loaded);

    public abstract void onError(String url, Throwable e);

}
