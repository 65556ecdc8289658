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

	public void setData(Data data) {
		this.data = data;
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
		private School schoolinfo;
		private SchoolExtra schoolextra;

		public long getUserid() {
			return userid;
		}

		public void setUserid(long userid) {
			this.userid = userid;
		}

		public String getAccesstoken() {
			return accesstoken;
		}

		public void setAccesstoken(String accesstoken) {
			this.accesstoken = accesstoken;
		}

		public String getMobilephone() {
			return mobilephone;
		}

		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}

		public String getHeadfile() {
			return headfile;
		}

		public void setHeadfile(String headfile) {
			this.headfile = headfile;
		}

		public boolean isChangepasswd() {
			return changepasswd;
		}

		public void setChangepasswd(boolean changepasswd) {
			this.changepasswd = changepasswd;
		}

		public long getExpiretime() {
			return expiretime;
		}

		public void setExpiretime(long expiretime) {
			this.expiretime = expiretime;
		}

		public String getRealname() {
			return realname;
		}

		public void setRealname(String realname) {
			this.realname = realname;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public int getCredits() {
			return credits;
		}

		public void setCredits(int credits) {
			this.credits = credits;
		}

		public School getSchoolinfo() {
			return schoolinfo;
		}

		public void setSchoolinfo(School schoolinfo) {
			this.schoolinfo = schoolinfo;
		}

		public SchoolExtra getSchoolextra() {
			return schoolextra;
		}

		public void setSchoolextra(SchoolExtra schoolextra) {
			this.schoolextra = schoolextra;
		}
	}
}
