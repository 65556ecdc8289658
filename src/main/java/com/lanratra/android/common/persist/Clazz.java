/*
 * Holds one class of a school grade in memory; equals and hashCode read classId alone, so
 * instances with different names, grades or groups act as one set element or map key.
 */
package com.lanratra.android.common.persist;

/**
 * 班级: 学校年级下的一个班与其班级群; 只在内存中.
 */
public class Clazz {

	private long holderId;
	private long schoolId;
	private long gradeId;
	private String gradeName;
	private long classId;
	private String className;
	private long groupId;

	public Clazz()
	{
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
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

	/** 同一个班: 班级id相同 */
	@Override
	public boolean equals(Object obj) {
		// Null or any other type gives false; two unset instances both have classId 0 and so are
		// equal.
		return obj instanceof Clazz && ((Clazz) obj).classId == classId;
	}

	@Override
	public int hashCode() {
		// The cast keeps the low 32 bits: ids 1 and 4294967297 share hash 1, yet equals still
		// tells them apart.
		return (int) classId;
	}

}
