/*
 * Server-discovery reply giving three base URLs under data; each getter returns null when the
 * reply leaves that entry out, and data itself is null when the body has none.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

/**
 * Reply to /gslb/servers: the base URLs of the API, auth and file servers.
 */
public class GslbServers extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private String authURL;
		private String apisURL;
		private String fileURL;

		public String getAuthURL() {
			return authURL;
		}

		public String getApisURL() {
			return apisURL;
		}

		public String getFileURL() {
			return fileURL;
		}
	}
}
