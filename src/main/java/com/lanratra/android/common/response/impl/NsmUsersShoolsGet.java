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
		private long teachergroupid;
		private long parentgroupid;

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

		public long getTeachergroupid() {
			return teachergroupid;
		}

		public void setTeachergroupid(long teachergroupid) {
			this.teachergroupid = teachergroupid;
		}

		public long getParentgroupid() {
			return parentgroupid;
		}

		public void setParentgroupid(long parentgroupid) {
			this.parentgroupid = parentgroupid;
		}
	}
}
