/*
 * Callbacks for a request's start, end and failure, each keyed by URL.
 */
package com.lanratra.android.common.smarthttp;

public interface HttpConnListener {

    void onBegin(String url);

    void onFinish(String url);

    void onError(String url, String reason);

}
