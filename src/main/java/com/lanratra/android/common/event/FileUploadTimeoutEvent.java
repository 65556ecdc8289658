/*
 * Holds a batch id and its files, set once by the constructor; the array is kept by reference, not
 * copied.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;

/**
 * A batch upload still running when its time ran out.
 */
public class FileUploadTimeoutEvent {

	private String batchId;
	private SmartFile[] files;

	public FileUploadTimeoutEvent(String batchId, SmartFile[] files)
	{
		this.batchId = batchId;
		this.files = files;
	}

}
