/*
 * Row of the address-book table: one contact of one holder, with the user's name, type, account,
 * mobile, avatar and letter, the school and class the contact belongs to, and student fields with
 * a relation. Only id and identityId can be read back through this class; every other field has a
 * setter only.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 通讯录联系人: identityId 由调用者按 holderId-userId-schoolId-classId-usertype 组成, 唯一.
 */
@Table(name = "tbl_contact_userinfo_1")
public class ContactUserInfo {

	private int id;
	/**
	 * Because schoolId, classId and the user type are part of the key, one person listed in two
	 * classes, or under two user types, gives two separate rows rather than a conflict.
	 */
	@Unique
	private String identityId;
	private long holderId;
	private long userId;
	private String userName;
	private String userType;
	private String userAccount;
	private String userMobile;
	private String userAvatar;
	private String userLetter;
	private long schoolId;
	private String schoolName;
	private long classId;
	private String className;
	/**
	 * studentId, studentName and relation take the values of the same-named fields of
	 * LinkUserInfo; they stay 0 and null unless set.
	 */
	private long studentId;
	private String studentName;
	private String relation;

	public ContactUserInfo()
	{
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdentityId() {
		return identityId;
	}

	public void setIdentityId(String identityId) {
		this.identityId = identityId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserLetter(String userLetter) {
		this.userLetter = userLetter;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setStudentId(long studentId) {
		this.studentId = studentId;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

}
