/*
 * One resource entry from the Hybird resource reply, readable through getters only; HybirdResource
 * holds the same attributes and keeps this id in resid.
 */
package com.lanratra.android.common.persist;

/**
 * Hybird 资源接口返回的一个资源(JSON 字段名即属性名).
 */
public class PayLoadResource {

	private long id;
	private String uri;
	private String alias;
	private String type;
	private String filekey;
	private String hash;
	/**
	 * Numbers default to 0 and strings to null when the reply leaves them out.
	 */
	private int version;
	private long size;
	private long created;
	private long modified;

	public long getId() {
		return id;
	}

	public String getUri() {
		return uri;
	}

	public String getAlias() {
		return alias;
	}

	public String getType() {
		return type;
	}

	public String getFilekey() {
		return filekey;
	}

	public String getHash() {
		return hash;
	}

	public int getVersion() {
		return version;
	}

	public long getSize() {
		return size;
	}

	public long getCreated() {
		return created;
	}

	public long getModified() {
		return modified;
	}

}
