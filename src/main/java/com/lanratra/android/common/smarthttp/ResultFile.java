/*
 * Extends the generic result to carry a File payload; file() and file(File) just read and write
 * the inherited result field.
 */
package com.lanratra.android.common.smarthttp;

import java.io.File;

public class ResultFile extends Result<File> {
	
	public ResultFile() {
		
	}

	public ResultFile(File _result) {
		super(_result);
	}

	public ResultFile(int _errcode, String _message) {
		super(_errcode, _message);
	}

	public ResultFile(File _result, int _errcode, String _message) {
		super(_result, _errcode, _message);
	}

	public File file() {
		return super.get_result();
	}
	
	public void file(File _result) {
		super.set_result(_result);
	}

}
