package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;

/**
 * Outcome of one batch upload, linked to its files by the batch id.
 */
public class FileUploadResultBatchEvent {

	private String batchId;
	private int result;
	private SmartFile[] files;

	public FileUploadResultBatchEvent(String batchId, int result, SmartFile[] files)
	{
		this.batchId = batchId;
		this.result = result;
		this.files = files;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public SmartFile[] getFiles() {
		return files;
	}

	public void setFiles(SmartFile[] files) {
		this.files = files;
	}

}
