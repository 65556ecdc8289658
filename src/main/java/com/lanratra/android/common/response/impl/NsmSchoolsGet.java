/*
 * School reply: data holds a list of schools even for a single school id, so the one school is its
 * first element. Each Item carries contact details, the wholegroupid, parentgroupid and
 * teachergroupid ids, yywconfigid and an optional list of feature switches.
 */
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

	public static class Data {

		/**
		 * Null when the reply has no schools key.
		 */
		private List<Item> schools;

		public List<Item> getSchools() {
			return schools;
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

		public String getName() {
			return name;
		}

		public String getAddress() {
			return address;
		}

		public String getSiteurl() {
			return siteurl;
		}

		public String getPhone() {
			return phone;
		}

		public long getWholegroupid() {
			return wholegroupid;
		}

		public long getParentgroupid() {
			return parentgroupid;
		}

		public long getTeachergroupid() {
			return teachergroupid;
		}

		public long getYywconfigid() {
			return yywconfigid;
		}

		public List<FeatureItem> getFeatures() {
			return features;
		}
	}

	/**
	 * A feature switched on or off for one app type; names read are parentcontact, teachplan and coccomment.
	 */
	public static class FeatureItem {

		private String apptype;
		/**
		 * Reads as false when absent, so an entry without it switches its feature off.
		 */
		private boolean enableflag;
		private String name;

		public String getApptype() {
			return apptype;
		}

		public boolean isEnableflag() {
			return enableflag;
		}

		public String getName() {
			return name;
		}
	}
}
