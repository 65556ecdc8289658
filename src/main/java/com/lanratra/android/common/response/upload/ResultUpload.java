/*
 * Single-file upload response: a CResult whose data is UploadData, with an error constructor.
 */
package com.lanratra.android.common.response.upload;

import com.lanratra.android.common.smarthttp.CResult;

/**
 * 单个文件上传
 */
public class ResultUpload extends CResult<UploadData> {

	public ResultUpload() {}

	public ResultUpload(int r, String d) {
		super(r, d);
	}

}
