/*
 * Token renewal reply; data carries the new access token and its expiry, read through
 * getEmpiretime, and is null when the body has no data.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

/**
 * Reply to /account/login/token: a renewed access token.
 */
public class AccountLoginToken extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String accesstoken;
		/**
		 * Token expiry in epoch milliseconds.
		 */
		private long empiretime;

		public String getAccesstoken() {
			return accesstoken;
		}

		public long getEmpiretime() {
			return empiretime;
		}
	}
}
