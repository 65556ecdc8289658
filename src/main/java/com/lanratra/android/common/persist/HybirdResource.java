/*
 * Row of the local Hybird resource table: the same attributes as PayLoadResource, with that
 * class's id kept in resid because id here is the row key, plus localFileName, realUrl and
 * mimeType, which have no counterpart in the reply and are set on their own.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 已下载到本地的 Hybird 资源: 接口给的属性加本地文件、真实地址与类型.
 */
@Table(name = "tbl_hybird_resource_1")
public class HybirdResource {

	/**
	 * Row key, separate from resid.
	 */
	private int id;
	private long resid;
	private String uri;
	private String alias;
	private String type;
	private String filekey;
	private String hash;
	/**
	 * Of the attributes shared with PayLoadResource only resid, uri and version have getters, so
	 * they are all a reader can compare against a fresh reply entry.
	 */
	private int version;
	private long size;
	private long created;
	private long modified;
	private String localFileName;
	private String realUrl;
	private String mimeType;

	public HybirdResource()
	{
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getResid() {
		return resid;
	}

	public void setResid(long resid) {
		this.resid = resid;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFilekey(String filekey) {
		this.filekey = filekey;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public String getLocalFileName() {
		return localFileName;
	}

	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

}
