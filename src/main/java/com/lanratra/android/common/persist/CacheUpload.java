/*
 * Row class that the @Table annotation maps to tbl_cacheupload_1, holding one file's path and name
 * together with an owner id, a type code and a creation time.
 */
package com.lanratra.android.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 待上传文件: 本地路径与上传后服务器给的文件名(未上传时为空).
 */
@Table(name = "tbl_cacheupload_1")
public class CacheUpload {

	/**
	 * int id, 0 until setId is called.
	 */
	private int id;
	private long holderId;
	private int fileType;
	@Unique
	private String filePath;
	private String fileName;
	/**
	 * Plain long with no unit fixed here, written only through setCreateDate.
	 */
	private long createDate;

	public CacheUpload()
	{
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getHolderId() {
		return holderId;
	}

	public void setHolderId(long holderId) {
		this.holderId = holderId;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

}
