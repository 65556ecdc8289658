/*
 * Checking getData() for null is the whole payload test here, alongside isSuccess() inherited from
 * Result.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

/**
 * Reply to /account/login/requestPasswordResetSmsCode; the caller checks only that data is present.
 */
public class AccountLoginRequestSmscode extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * An empty object is enough: no field of it is read.
	 */
	public static class Data {

	}
}
