/*
 * Carries an integer error code alongside the base exception's message; either constructor sets it
 * once, and getCode reads it.
 */
package com.lanratra.android.common;

/**
 * 带错误码的异常 (如 258 网络请求失败, 513 格式错误, 769 文件不存在, 16 参数错误)
 */
public class ZuvException extends cc.zuv.ZuvException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public ZuvException(String message, int code) {
		super(message);
		this.code = code;
	}

	public ZuvException(String message, int code, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * 本层的提示信息, 不含原因链
	 */
	public String getCurrentMessage() {
		return super.getMessage();
	}
}
