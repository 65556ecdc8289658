package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * Reply to /nsm/schools/{schoolid}: the school, in a list.
 */
public class NsmSchoolsGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		private List<Item> schools;

		public List<Item> getSchools() {
			return schools;
		}

		public void setSchools(List<Item> schools) {
			this.schools = schools;
		}
	}

	public static class Item {

		private long schoolid;
		private String name;
		private String address;
		private String siteurl;
		private String phone;
		private long wholegroupid;
		private long parentgroupid;
		private long teachergroupid;
		private long yywconfigid;
		/**
		 * Null or empty turns every feature on.
		 */
		private List<FeatureItem> features;

		public long getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(long schoolid) {
			this.schoolid = schoolid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getSiteurl() {
			return siteurl;
		}

		public void setSiteurl(String siteurl) {
			this.siteurl = siteurl;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public long getWholegroupid() {
			return wholegroupid;
		}

		public void setWholegroupid(long wholegroupid) {
			this.wholegroupid = wholegroupid;
		}

		public long getParentgroupid() {
			return parentgroupid;
		}

		public void setParentgroupid(long parentgroupid) {
			this.parentgroupid = parentgroupid;
		}

		public long getTeachergroupid() {
			return teachergroupid;
		}

		public void setTeachergroupid(long teachergroupid) {
			this.teachergroupid = teachergroupid;
		}

		public long getYywconfigid() {
			return yywconfigid;
		}

		public void setYywconfigid(long yywconfigid) {
			this.yywconfigid = yywconfigid;
		}

		public List<FeatureItem> getFeatures() {
			return features;
		}

		public void setFeatures(List<FeatureItem> features) {
			this.features = features;
		}
	}

	/**
	 * A feature switched on or off for one app type; names read are parentcontact, teachplan and coccomment.
	 */
	public static class FeatureItem {

		private String apptype;
		private boolean enableflag;
		private String name;

		public String getApptype() {
			return apptype;
		}

		public void setApptype(String apptype) {
			this.apptype = apptype;
		}

		public boolean isEnableflag() {
			return enableflag;
		}

		public void setEnableflag(boolean enableflag) {
			this.enableflag = enableflag;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
