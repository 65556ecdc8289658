/*
 * Update-check reply; data is a Version itself rather than a nested Data wrapper.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.persist.Version;

/**
 * Reply to /app/update/latest: the latest version, null when there is none.
 */
public class AppUpdateLatest extends Result {

	private Version data;

	public Version getData() {
		return data;
	}
}
