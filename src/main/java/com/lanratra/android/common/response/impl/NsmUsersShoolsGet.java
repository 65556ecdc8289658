/*
 * Reply listing the schools a user runs; each Item is a cut-down NsmSchoolsGet.Item with the id,
 * the name and the teacher and parent group ids, without wholegroupid or features.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * Reply to /nsm/users/{userid}/masterschools: the schools a head teacher runs.
 */
public class NsmUsersShoolsGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Null when the reply has no schools key; an empty list means none.
		 */
		private List<Item> schools;

		public List<Item> getSchools() {
			return schools;
		}
	}

	public static class Item {

		private long schoolid;
		private String name;
		private long teachergroupid;
		private long parentgroupid;

		public long getSchoolid() {
			return schoolid;
		}

		public String getName() {
			return name;
		}

		public long getTeachergroupid() {
			return teachergroupid;
		}

		public long getParentgroupid() {
			return parentgroupid;
		}
	}
}
