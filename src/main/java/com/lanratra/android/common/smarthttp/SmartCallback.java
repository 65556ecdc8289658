package com.lanratra.android.common.smarthttp;

/**
 * Used to handle the responses of requests. The {@link #onSuccess} method
 * handles success responses, and {@link #onFailure(int, String)} is called
 * when request fails
 */
public interface SmartCallback<T extends com.lanratra.android.common.response.Result> {

	/**
	 * 操作成功
	 * 
	 * @param errcode 错误码
	 * @param response 返回对象
	 */
	void onSuccess(int errcode, T response);
	
	/**
	 * 操作失败
	 * 
	 * @param status, 通常HTTP操作<code>status</code>返回<code>200</code>成功，反之失败；
	 * @param message，错误描述信息
	 */
	void onFailure(int status, String message);
}
