/*
 * One contact parsed from the address-book reply; the class offers getters only, so no setter lets
 * a caller change a value after the fields are filled.
 */
package com.lanratra.android.common.persist;

/**
 * 通讯录接口返回的一个联系人(JSON 字段名即属性名).
 */
public class LinkUserInfo {

	private long userid;
	private String username;
	private String usertype;
	private String tel;
	private String userheader;
	/**
	 * The student fields read as 0 and null when the reply leaves them out, the Java defaults.
	 */
	private long studentid;
	private String studentname;
	private String relation;

	public long getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUsertype() {
		return usertype;
	}

	public String getTel() {
		return tel;
	}

	public String getUserheader() {
		return userheader;
	}

	public long getStudentid() {
		return studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public String getRelation() {
		return relation;
	}

}
