/*
 * A single-method hook that receives an Android Message to process.
 */
package com.lanratra.android.common.ui.listener;

import android.os.Message;

public interface ViewRenderHandlerListener {

	void handleMessage(Message msg);
}
