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

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {

		private List<Item> babys;

		public List<Item> getBabys() {
			return babys;
		}

		public void setBabys(List<Item> babys) {
			this.babys = babys;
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

		public void setBabyid(long babyid) {
			this.babyid = babyid;
		}

		public String getBabyname() {
			return babyname;
		}

		public void setBabyname(String babyname) {
			this.babyname = babyname;
		}

		public String getBabygender() {
			return babygender;
		}

		public void setBabygender(String babygender) {
			this.babygender = babygender;
		}

		public String getRelation() {
			return relation;
		}

		public void setRelation(String relation) {
			this.relation = relation;
		}

		public String getHeadfile() {
			return headfile;
		}

		public void setHeadfile(String headfile) {
			this.headfile = headfile;
		}

		public long getStudentid() {
			return studentid;
		}

		public void setStudentid(long studentid) {
			this.studentid = studentid;
		}

		public long getClassid() {
			return classid;
		}

		public void setClassid(long classid) {
			this.classid = classid;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}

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

		public long getSchoolid() {
			return schoolid;
		}

		public void setSchoolid(long schoolid) {
			this.schoolid = schoolid;
		}

		public String getSchoolname() {
			return schoolname;
		}

		public void setSchoolname(String schoolname) {
			this.schoolname = schoolname;
		}

		public long getGroupid() {
			return groupid;
		}

		public void setGroupid(long groupid) {
			this.groupid = groupid;
		}
	}
}
