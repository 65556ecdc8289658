/*
 * Holds one grade of a school in memory for a holder; it has setters only and, unlike Clazz, no
 * equals or hashCode, so instances compare by identity.
 */
package com.lanratra.android.common.persist;

/**
 * 年级: 学校的一个年级; 只在内存中.
 */
public class Grade {

	private long holderId;
	private long schoolId;
	private long gradeId;
	private String gradeName;

	public Grade()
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

}
