/*
 * Sign-in reply: data holds the user's id, a token with its expiry, profile fields and credits,
 * and the school as both a School and a SchoolExtra. Everything is read through getters only; an
 * absent number reads as 0, an absent flag as false and an absent object as null.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;
import com.lanratra.android.common.persist.School;
import com.lanratra.android.common.persist.SchoolExtra;

/**
 * Reply to /account/login/signin: the signed-in user and the access token.
 */
public class AccountLoginSignin extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private long userid;
		private String accesstoken;
		private String mobilephone;
		private String headfile;
		/**
		 * True when the user has to set a new password first.
		 */
		private boolean changepasswd;
		/**
		 * Token expiry in epoch milliseconds.
		 */
		private long expiretime;
		private String realname;
		private String nickname;
		private String gender;
		private int credits;
		/**
		 * Either school object is null when the reply has no entry for it.
		 */
		private School schoolinfo;
		private SchoolExtra schoolextra;

		public long getUserid() {
			return userid;
		}

		public String getAccesstoken() {
			return accesstoken;
		}

		public String getMobilephone() {
			return mobilephone;
		}

		public String getHeadfile() {
			return headfile;
		}

		public boolean isChangepasswd() {
			return changepasswd;
		}

		public long getExpiretime() {
			return expiretime;
		}

		public String getRealname() {
			return realname;
		}

		public String getNickname() {
			return nickname;
		}

		public String getGender() {
			return gender;
		}

		public int getCredits() {
			return credits;
		}

		public School getSchoolinfo() {
			return schoolinfo;
		}

		public SchoolExtra getSchoolextra() {
			return schoolextra;
		}
	}
}
