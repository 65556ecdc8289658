/*
 * Class-tree reply: data lists grades, and each GradeItem lists its ClazzItems. The item types sit
 * beside Data rather than inside it, and their fields share names with the in-memory Grade and
 * Clazz.
 */
package com.lanratra.android.common.response.impl;

import com.lanratra.android.common.response.Result;

import java.util.List;

/**
 * Reply to /nsm/schools/{schoolid}/classes: the grades of a school with their classes.
 */
public class NsmSchoolsClazzesGet extends Result {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		private List<GradeItem> grades;

		public List<GradeItem> getGrades() {
			return grades;
		}
	}

	public static class GradeItem {

		private long gradeid;
		private String gradename;
		/**
		 * Null when a grade has no classes key, so check it before iterating.
		 */
		private List<ClazzItem> classes;

		public long getGradeid() {
			return gradeid;
		}

		public String getGradename() {
			return gradename;
		}

		public List<ClazzItem> getClasses() {
			return classes;
		}
	}

	public static class ClazzItem {

		private long classid;
		/**
		 * Chat group of the class.
		 */
		private long groupid;
		private String classname;

		public long getClassid() {
			return classid;
		}

		public long getGroupid() {
			return groupid;
		}

		public String getClassname() {
			return classname;
		}
	}
}
