/*
 * Mutable record of one child and where the child studies: ids and names for the school, grade and
 * class, plus a group id and a holder id. After the no-argument constructor every field holds its
 * Java default (0, null or false) until a setter runs. Nothing here checks that the ids agree with
 * one another or with the names.
 */
package com.lanratra.android.common.persist;

/**
 * 孩子: 当前用户的一个孩子与其学校、年级、班级; 只在内存中.
 */
public class Baby {

	/**
	 * An unset id reads as 0; for example, getSchoolId returns 0 until setSchoolId has been
	 * called.
	 */
	private long babyId;
	private String babyName;
	/**
	 * True means male; a Baby never passed to setMale reads as not male.
	 */
	private boolean male;
	private String relation;
	private String logoURL;
	private long studentId;
	private long schoolId;
	private String schoolName;
	private long gradeId;
	private String gradeName;
	private long classId;
	private String className;
	/**
	 * Same long type as the group and holder ids of the contact update requests, so a caller can
	 * copy these getters' values into such a request.
	 */
	private long groupId;
	private long holderId;
	private boolean active;

	public Baby()
	{
	}

	public long getBabyId() {
		return babyId;
	}

	public void setBabyId(long babyId) {
		this.babyId = babyId;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public boolean isMale() {
		return male;
	}

	public void setMale(boolean male) {
		this.male = male;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getLogoURL() {
		return logoURL;
	}

	public void setLogoURL(String logoURL) {
		this.logoURL = logoURL;
	}

	public long getStudentId() {
		return studentId;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

}
