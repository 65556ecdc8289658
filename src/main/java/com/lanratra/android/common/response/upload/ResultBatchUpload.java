/*
 * Batch upload response: a ResultBatch whose data is UploadData, with a constructor for error
 * results.
 */
package com.lanratra.android.common.response.upload;

import com.lanratra.android.common.response.ResultBatch;

/**
 * 批量上传
 */
public class ResultBatchUpload extends ResultBatch<UploadData> {

	public ResultBatchUpload() {}

	public ResultBatchUpload(int r, String d) {
		super(r, d);
	}

}
