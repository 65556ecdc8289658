/*
 * Children reply for a parent: each Item ties one child to a student record and to the class,
 * grade and school it belongs to, plus the class group id. One entry therefore carries every field
 * a Clazz holds except holderId.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * Reply to /nsm/users/{userid}/babys: the children linked to a parent.
 */
public class NsmUsersBabysGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Null, not empty, when the reply leaves out babys; an empty list means no linked child.
		 */
		private List<Item> babys;

		public List<Item> getBabys() {
			return babys;
		}
	}

	public static class Item {

		private long babyid;
		private String babyname;
		/**
		 * "male" for a boy.
		 */
		private String babygender;
		/**
		 * The parent's relation to the child.
		 */
		private String relation;
		private String headfile;
		private long studentid;
		private long classid;
		private String classname;
		private long gradeid;
		private String gradename;
		private long schoolid;
		private String schoolname;
		/**
		 * Chat group of the child's class.
		 */
		private long groupid;

		public long getBabyid() {
			return babyid;
		}

		public String getBabyname() {
			return babyname;
		}

		public String getBabygender() {
			return babygender;
		}

		public String getRelation() {
			return relation;
		}

		public String getHeadfile() {
			return headfile;
		}

		public long getStudentid() {
			return studentid;
		}

		public long getClassid() {
			return classid;
		}

		public String getClassname() {
			return classname;
		}

		public long getGradeid() {
			return gradeid;
		}

		public String getGradename() {
			return gradename;
		}

		public long getSchoolid() {
			return schoolid;
		}

		public String getSchoolname() {
			return schoolname;
		}

		public long getGroupid() {
			return groupid;
		}
	}
}
