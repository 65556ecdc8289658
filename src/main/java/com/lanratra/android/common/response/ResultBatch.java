/*
 * Generic response holding a numeric result code, description and typed data, plus an HTTP status
 * and an optional file set through the IResultBatch methods. Success and HTTP success are checked
 * separately.
 */
package com.lanratra.android.common.response;

import com.lanratra.android.common.IConfig;
import com.lanratra.android.common.smarthttp.IResultBatch;

import java.io.File;

public class ResultBatch<T> implements IResultBatch, IConfig {

	private int result = 0;
	private String description;
	private T data;
	private int _status;

	private File _file;

	public ResultBatch() {}

	/**
	 * Leaves result at 0, so isSuccess() is true, and sets a fixed description.
	 */
	public ResultBatch(T _result) {
		this.description = "\u64cd\u4f5c\u6210\u529f";
		this.data = _result;
	}

	/**
	 * A nonzero _errcode makes isSuccess() false.
	 */
	public ResultBatch(int _errcode, String _message) {
		this.result = _errcode;
		this.description = _message;
	}

	@Override
	public int status() {
		return _status;
	}

	@Override
	public void status(int status) {
		this._status = status;
	}

	@Override
	public File file() {
		return _file;
	}

	@Override
	public void file(File file) {
		this._file = file;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	/**
	 * True only when the result code is 1006.
	 */
	public boolean isTokenInvalid() {
		return 1006 == result;
	}

	/**
	 * Compares the HTTP status only; a 200 with a nonzero result still fails isSuccess().
	 */
	public boolean isHttpSuccess() {
		return 200 == _status;
	}

	public boolean isSuccess() {
		return result == 0;
	}
}
