/*
 * Event reporting the int result of one upload task, identified by taskId, along with the
 * SmartFile it concerns; all three values come from the only constructor.
 */
package com.lanratra.android.common.event;

import com.lanratra.android.common.persist.SmartFile;

public class FileUploadResultEvent {

	private String taskId;
	private int result;
	private SmartFile file;
	
	public FileUploadResultEvent(String taskid, int result, SmartFile file) {
		this.taskId = taskid;
		this.result = result;
		this.file = file;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public SmartFile getFile() {
		return file;
	}

	public void setFile(SmartFile file) {
		this.file = file;
	}
}
