package com.lanratra.android.common.response.upload;

/**
 * 单个文件上传结果
 */
public class UploadData {

	/* 文件名称 */
	public String filename;

	/* 文件扩展名 */
	public String fileext;
}
