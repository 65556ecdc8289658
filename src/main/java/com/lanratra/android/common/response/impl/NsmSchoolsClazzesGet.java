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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		private List<GradeItem> grades;

		public List<GradeItem> getGrades() {
			return grades;
		}

		public void setGrades(List<GradeItem> grades) {
			this.grades = grades;
		}
	}

	public static class GradeItem {

		private long gradeid;
		private String gradename;
		private List<ClazzItem> classes;

		public long getGradeid() {
			return gradeid;
		}

		public void setGradeid(long gradeid) {
			this.gradeid = gradeid;
		}

		public String getGradename() {
			return gradename;
		}

		public void setGradename(String gradename) {
			this.gradename = gradename;
		}

		public List<ClazzItem> getClasses() {
			return classes;
		}

		public void setClasses(List<ClazzItem> classes) {
			this.classes = classes;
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

		public void setClassid(long classid) {
			this.classid = classid;
		}

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}
	}
}
