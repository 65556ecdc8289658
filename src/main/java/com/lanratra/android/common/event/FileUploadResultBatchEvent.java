/*
 * Immutable record of a batch id, an int result and the array of files in that batch, all fixed at
 * construction.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;

/**
 * Outcome of one batch upload, linked to its files by the batch id.
 */
public class FileUploadResultBatchEvent {

	private String batchId;
	private int result;
	/**
	 * Keeps the caller's array reference, so later changes to that array also show here.
	 */
	private SmartFile[] files;

	public FileUploadResultBatchEvent(String batchId, int result, SmartFile[] files)
	{
		this.batchId = batchId;
		this.result = result;
		this.files = files;
	}

}
