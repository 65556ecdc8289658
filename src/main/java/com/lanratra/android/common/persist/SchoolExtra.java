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

	public SchoolExtra()
	{
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnnounceurl() {
		return announceurl;
	}

	public void setAnnounceurl(String announceurl) {
		this.announceurl = announceurl;
	}

	public boolean isSchAdmin() {
		return schAdmin;
	}

	public void setSchAdmin(boolean schAdmin) {
		this.schAdmin = schAdmin;
	}

	public boolean isSchMaster() {
		return schMaster;
	}

	public void setSchMaster(boolean schMaster) {
		this.schMaster = schMaster;
	}

}
