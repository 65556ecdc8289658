/*
 * Event that hands one or more SmartFile objects to a download step, either alone or under a batch
 * id; needBatch records which constructor was used.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;
import com.lanratra.android.common.ui.utility.DateUtils;
import com.lanratra.android.common.ui.utility.RandomUtils;

public class FileDownloadProduceEvent {

	private String batchId;
	private boolean needBatch;
	private SmartFile[] files;
	
	/**
	 * No batch: needBatch is false and batchId stays null. Calling this with no files gives an
	 * empty array, and an array the caller passes is stored as given.
	 */
	public FileDownloadProduceEvent(SmartFile...files) {
		this.needBatch = false;
		this.files = files;
	}
	
	public FileDownloadProduceEvent(String batchid, SmartFile... files) {
		this.batchId = batchid;
		this.needBatch = true;
		this.files = files;
	}
	
	/**
	 * Builds batchId from cls.getName(), a "*", DateUtils.curdate with a year-to-second pattern
	 * and RandomUtils.randomNumeric(4); a null cls throws NullPointerException.
	 */
	public FileDownloadProduceEvent(Class<?> cls, SmartFile... files) {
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
