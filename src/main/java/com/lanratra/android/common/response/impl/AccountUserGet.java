/*
 * Profile reply for one user; data is null when absent, credits reads as 0 and strings as null for
 * fields the reply leaves out.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

/**
 * Reply to /account/users/{userid}: one user's profile.
 */
public class AccountUserGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * parent, teacher, master, schadmin or sysadmin.
		 */
		private String usertype;
		/**
		 * A single display string, unlike the separate realname and nickname in the sign-in reply.
		 */
		private String displayname;
		private String headfile;
		private String mobilephone;
		private int credits;

		public String getUsertype() {
			return usertype;
		}

		public String getDisplayname() {
			return displayname;
		}

		public String getHeadfile() {
			return headfile;
		}

		public String getMobilephone() {
			return mobilephone;
		}

		public int getCredits() {
			return credits;
		}
	}
}
