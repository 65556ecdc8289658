/*
 * Response for a contact list: extends Result with a Data payload holding a total count and a list
 * of user items. Each item carries an ID, display name, head file, mobile phone, user type and
 * pyshortname.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

import java.util.List;

public class NsmUsersContacts extends Result {

	/**
	 * Null until set; callers should check it before reading totalcnt or users.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		/**
		 * Held apart from users; nothing here ties it to users.size(), so it may count more than
		 * the list holds.
		 */
		private int totalcnt;
		private List<Item> users;

		public int getTotalcnt() {
			return totalcnt;
		}

		public void setTotalcnt(int totalcnt) {
			this.totalcnt = totalcnt;
		}

		public List<Item> getUsers() {
			return users;
		}

		public void setUsers(List<Item> users) {
			this.users = users;
		}

	}

	/**
	 * One contact entry; every field is a plain value with no checks.
	 */
	public static class Item {
		/**
		 * 用户Id
		 */
		private long userid;

		/**
		 * 用户显示名称
		 */
		private String displayname;

		/**
		 * Head file reference as a string, stored as received.
		 */
		private String headfile;

		/**
		 * 手机号码
		 */
		private String mobilephone;

		/**
		 * 用户类别
		 */
		private String usertype;
		/**
		 * Stored and returned as given; nothing here fills it from the other fields.
		 */
		private String pyshortname;

		public long getUserid() {
			return userid;
		}

		public void setUserid(long userid) {
			this.userid = userid;
		}

		public String getDisplayname() {
			return displayname;
		}

		public void setDisplayname(String displayname) {
			this.displayname = displayname;
		}

		public String getHeadfile() {
			return headfile;
		}

		public void setHeadfile(String headfile) {
			this.headfile = headfile;
		}

		public String getMobilephone() {
			return mobilephone;
		}

		public void setMobilephone(String mobilephone) {
			this.mobilephone = mobilephone;
		}

		public String getUsertype() {
			return usertype;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public String getPyshortname() {
			return pyshortname;
		}

		public void setPyshortname(String pyshortname) {
			this.pyshortname = pyshortname;
		}
	}
}
