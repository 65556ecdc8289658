/*
 * Reply carrying a single nonce under data; data is null when the body has no data object, so
 * check it before calling getNonce.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

/**
 * Reply to /account/login/authorize: the nonce that the sign-in credentials are hashed with.
 */
public class AccountLoginAuthorize extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String nonce;

		public String getNonce() {
			return nonce;
		}
	}
}
