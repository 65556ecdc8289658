/*
 * Base of every reply bean: the JSON fills result and description, and the status is set through
 * the ProviderResult methods. isHttpSuccess and isSuccess are independent tests, so a 200 reply
 * can still carry a failing result.
 */
package com.lanratra.android.common.response;

import com.lanratra.android.common.response.impl.ProviderResult;

import org.apache.http.HttpStatus;

/**
 * Envelope of every API reply: result is the business code (0 on success) and description its
 * text; each bean adds its own payload field. _status is the HTTP status the caller sets after
 * parsing.
 */
public class Result implements ProviderResult {

	/**
	 * 0 until status(int) is called, so isHttpSuccess is false before then.
	 */
	private int _status;
	/**
	 * Defaults to 0, so a body without a result field counts as success.
	 */
	private int result = 0;
	private String description;

	@Override
	public int status() {
		return _status;
	}

	@Override
	public void status(int status) {
		this._status = status;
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

	/**
	 * Same field as getResult(), under the name IResult uses.
	 */
	public int getErrcode() {
		return result;
	}

	/**
	 * Same field as getDescription().
	 */
	public String getMessage() {
		return description;
	}

	/**
	 * Only an HTTP status of exactly 200 counts.
	 */
	public boolean isHttpSuccess() {
		return HttpStatus.SC_OK == _status;
	}

	public boolean isSuccess() {
		return result == 0;
	}
}
