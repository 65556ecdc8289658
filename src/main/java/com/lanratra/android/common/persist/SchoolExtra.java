/*
 * School details from sign-in, reached as AccountLoginSignin.Data.schoolextra; both role flags
 * read as false when the reply leaves them out.
 */
package com.lanratra.android.common.persist;

/**
 * 登录接口返回的学校附加信息(JSON 字段名即属性名).
 */
public class SchoolExtra {

	private long id;
	private String name;
	private String announceurl;
	private boolean schAdmin;
	private boolean schMaster;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAnnounceurl() {
		return announceurl;
	}

	public boolean isSchAdmin() {
		return schAdmin;
	}

	public boolean isSchMaster() {
		return schMaster;
	}

}
