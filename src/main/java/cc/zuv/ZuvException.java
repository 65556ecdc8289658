/*
 * Unchecked base exception that carries a message and, optionally, the cause it wraps, so callers
 * need not declare it.
 */
package cc.zuv;

/**
 * 基础异常, 不受检: 编码、摘要等工具方法抛出时无需声明
 */
public class ZuvException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ZuvException(String message) {
		super(message);
	}

	public ZuvException(String message, Throwable cause) {
		super(message, cause);
	}
}
