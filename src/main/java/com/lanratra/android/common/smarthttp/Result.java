package com.lanratra.android.common.smarthttp;

import com.lanratra.android.common.IERRCode;
import com.lanratra.android.common.response.impl.ProviderResult;

import org.apache.http.HttpStatus;

/**
 * Holds an HTTP status plus an error code, message and payload; errcode 1 with a 2xx status
 * means success, and the default message matches that success state.
 */
public class Result<T> implements IResult<T>, IERRCode, ProviderResult {

	/**
	 * Http 结果返回状态码
	 */
	private int status;
	/**
	 * 错误码
	 */
	private int errcode = 1;
	private String message = "操作成功.";
	/**
	 * 返回对象
	 */
	private T _result;

	public Result() {
	}

	public Result(T _result) {
		this._result = _result;
	}
	
	public Result(int _errcode, String _message) {
		this.errcode = _errcode;
		this.message = _message;
	}
	
	/**
	 * Errcode and message are applied only when the result is null, so a non-null result always
	 * keeps the success defaults.
	 */
	public Result(T _result, int _errcode, String _message) {
		if (_result == null) {
			this.errcode = _errcode;
			this.message = _message;
		}
		this._result = _result;
	}

	@Override
	public int status() {
		return status;
	}

	@Override
	public void status(int status) {
		this.status = status;
	}

	@Override
	public int getErrcode() {
		return this.errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public T get_result() {
		return _result;
	}

	public void set_result(T _result) {
		this._result = _result;
	}

	/**
	 * True only for status 200; an unset status stays 0 and reads as not successful.
	 */
	public boolean isHttpSuccess() {
		return HttpStatus.SC_OK == status;
	}

	/**
	 * errcode 1 and an HTTP status of 2xx.
	 */
	public boolean isSuccess() {
		return 1 == errcode && status >= 200 && status < 300;
	}

}
