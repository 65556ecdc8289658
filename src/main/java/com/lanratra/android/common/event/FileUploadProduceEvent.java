/*
 * Event that hands one or more SmartFile objects to an upload step, either on their own or grouped
 * under a batch id; needBatch shows which constructor built it.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;
import com.lanratra.android.common.ui.utility.DateUtils;
import com.lanratra.android.common.ui.utility.RandomUtils;

public class FileUploadProduceEvent {

	private String batchId;
	private boolean needBatch;
	private SmartFile[] files;
	
	/**
	 * Unbatched form: needBatch is false and batchId stays null. An empty call yields an empty
	 * files array, and an array the caller passes is kept by reference.
	 */
	public FileUploadProduceEvent(SmartFile... files) {
		this.needBatch = false;
		this.files = files;
	}
	
	public FileUploadProduceEvent(String batchid, SmartFile... files) {
		this.batchId = batchid;
		this.needBatch = true;
		this.files = files;
	}
	
	/**
	 * batchId joins cls.getName(), a "*", DateUtils.curdate with a year-to-second pattern and
	 * RandomUtils.randomNumeric(4); passing a null cls throws NullPointerException.
	 */
	public FileUploadProduceEvent(Class<?> cls, SmartFile... files) {
		this.batchId = cls.getName() + "*" + DateUtils.curdate("yyyyMMddHHmmss") + RandomUtils.randomNumeric(4);
		this.needBatch = true;
		this.files = files;
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public boolean isNeedBatch() {
		return needBatch;
	}

	public void setNeedBatch(boolean needBatch) {
		this.needBatch = needBatch;
	}

	public SmartFile[] getFiles() {
		return files;
	}

	public void setFiles(SmartFile[] files) {
		this.files = files;
	}
	
	

}
