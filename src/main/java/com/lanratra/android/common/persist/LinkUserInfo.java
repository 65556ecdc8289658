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
	private long studentid;
	private String studentname;
	private String relation;

	public LinkUserInfo()
	{
	}

	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getUserheader() {
		return userheader;
	}

	public void setUserheader(String userheader) {
		this.userheader = userheader;
	}

	public long getStudentid() {
		return studentid;
	}

	public void setStudentid(long studentid) {
		this.studentid = studentid;
	}

	public String getStudentname() {
		return studentname;
	}

	public void setStudentname(String studentname) {
		this.studentname = studentname;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

}
